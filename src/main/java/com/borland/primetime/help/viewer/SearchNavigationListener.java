/*
 * Keeps the search panel's result list selection in step with its data set: each navigation
 * selects the list row matching the data set's current row.
 */
package com.borland.primetime.help.viewer;

import com.borland.dx.dataset.NavigationEvent;
import com.borland.dx.dataset.NavigationListener;

class SearchNavigationListener implements NavigationListener {
  SearchNavigationListener(SearchPanel panel) {
    this.panel = panel;
  }

  public void navigated(NavigationEvent navigationEvent) {
    SearchPanel.getList(panel).setSelectedIndex(SearchPanel.getData(panel).getRow());
  }

  final SearchPanel panel;
}
