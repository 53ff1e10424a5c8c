package com.borland.primetime.help.viewer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class NavPanelTabListener implements ChangeListener {
  NavPanelTabListener(NavPanel napav) {
    this.napav = napav;
  }

  public void stateChanged(ChangeEvent evt) {
    // Tab order is fixed: 0 table of contents, 1 index, 2 search; any other index does nothing.
    switch (NavPanel.getTabbedPane(napav).getSelectedIndex()) {
      case 0:
        NavPanel.getTocPanel(napav).initialize();
        break;
      case 1:
        NavPanel.getIndexPanel(napav).initialize();
        NavPanel.getIndexPanel(napav).focusEntry();
        break;
      case 2:
        NavPanel.getSearchPanel(napav).initialize();
        NavPanel.getSearchPanel(napav).focusEntry();
        break;
      default:
    }
  }

  final NavPanel napav;
}
