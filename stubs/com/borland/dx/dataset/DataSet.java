/*
 * Keeps a current row index and tells every registered navigation listener on each goToRow;
 * subclasses supply the rows.
 */
package com.borland.dx.dataset;

import java.util.Vector;

/**
 * Stand-in for the outside data set library's DataSet: a current row over rows a subclass
 * provides; each move tells the navigation listeners.
 */
public abstract class DataSet {
  private Vector listeners = new Vector();
  private int row;
  private boolean readOnly;

  public void addNavigationListener(NavigationListener listener) {
    listeners.addElement(listener);
  }

  public void removeNavigationListener(NavigationListener listener) {
    listeners.removeElement(listener);
  }

  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  public void open() {
    row = 0;
  }

  public void close() {
    row = -1;
  }

  public int getRow() {
    return row;
  }

  public boolean goToRow(int row) {
    this.row = row;
    NavigationEvent event = new NavigationEvent(this);
    for (int i = 0; i < listeners.size(); i++)
      ((NavigationListener)listeners.elementAt(i)).navigated(event);
    return true;
  }

  public abstract int getRowCount();

  public abstract void getDisplayVariant(int column, int row, Variant value);

  public abstract boolean interactiveLocate(String pattern, String column, int options, boolean enter);
}
