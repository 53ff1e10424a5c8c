/*
 * Presents the rows of the search panel's data set as a Swing list model, reading column 1's
 * display text into one reused Variant. Listener registration is accepted and ignored, so attached
 * lists receive no change events.
 */
package com.borland.primetime.help.viewer;

import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Variant;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

class SearchResultsListModel implements ListModel {
  public void addListDataListener(ListDataListener listener) {
  }

  SearchResultsListModel(SearchPanel panel) {
    this.panel = panel;

    variant = new Variant(16);
  }

  public Object getElementAt(int ordinal) {
    String s = null;

    // On a DataSetException the element is null, and the size is 0.
    try {
      SearchPanel.getData(panel).getDisplayVariant(1, ordinal, variant);
      s = variant.getString();
    }
    catch (DataSetException ex) {
    }

    return s;
  }

  public int getSize() {
    int rowCount = 0;

    try {
      rowCount = SearchPanel.getData(panel).getRowCount();
    }
    catch (DataSetException ex) {
    }

    return rowCount;
  }

  public void removeListDataListener(ListDataListener listener) {
  }

  final Variant variant;
  final SearchPanel panel;
}
