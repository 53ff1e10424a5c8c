/*
 * Reacts to tab changes in the navigation panel by initializing the panel behind the selected tab:
 * 0 for contents, 1 for index, 2 for search. The index and search panels also get focusEntry;
 * other indexes do nothing.
 */
package com.borland.primetime.help.viewer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class NavPanelTabListener implements ChangeListener {
  NavPanelTabListener(NavPanel navPanel) {
    this.navPanel = navPanel;
  }

  public void stateChanged(ChangeEvent evt) {
    switch (NavPanel.getTabbedPane(navPanel).getSelectedIndex()) {
      case 0:
        NavPanel.getTocPanel(navPanel).initialize();
        break;
      case 1:
        NavPanel.getIndexPanel(navPanel).initialize();
        NavPanel.getIndexPanel(navPanel).focusEntry();
        break;
      case 2:
        NavPanel.getSearchPanel(navPanel).initialize();
        NavPanel.getSearchPanel(navPanel).focusEntry();
        break;
      default:
    }
  }

  final NavPanel navPanel;
}
