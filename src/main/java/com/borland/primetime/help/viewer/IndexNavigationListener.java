/*
 * Keeps the index panel's list selection in step with its data set: each navigation selects the
 * list row matching the data set's current row.
 */
package com.borland.primetime.help.viewer;

import com.borland.dx.dataset.NavigationEvent;
import com.borland.dx.dataset.NavigationListener;

class IndexNavigationListener implements NavigationListener {
  IndexNavigationListener(IndexPanel panel) {
    this.panel = panel;
  }

  public void navigated(NavigationEvent navigationEvent) {
    IndexPanel.getList(panel).setSelectedIndex(IndexPanel.getData(panel).getRow());
  }

  final IndexPanel panel;
}
