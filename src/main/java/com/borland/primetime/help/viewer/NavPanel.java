/*
 * Lays out the help navigation pane as a tabbed pane of three panels that share one HelpViewer.
 * Static getters let MenuItemListener and ViewerFrame reach the tabs and panels.
 */
package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The navigation pane: Contents, Index and Search tabs, in that order. The contents tab is built
 * at once, the others when first shown.
 */
class NavPanel extends JPanel {
  private JTabbedPane tabbedPane = new JTabbedPane();
  private TocPanel tocPanel;
  private IndexPanel indexPanel;
  private SearchPanel searchPanel;

  static JTabbedPane getTabbedPane(NavPanel panel) {
    return panel.tabbedPane;
  }

  static TocPanel getTocPanel(NavPanel panel) {
    return panel.tocPanel;
  }

  static IndexPanel getIndexPanel(NavPanel panel) {
    return panel.indexPanel;
  }

  static SearchPanel getSearchPanel(NavPanel panel) {
    return panel.searchPanel;
  }

  NavPanel(HelpViewer viewer) {
    super(new BorderLayout());
    tocPanel = new TocPanel(viewer);
    indexPanel = new IndexPanel(viewer);
    searchPanel = new SearchPanel(viewer);
    tabbedPane.addTab(ResourceStrings.getMessage(4), tocPanel);
    tabbedPane.addTab(ResourceStrings.getMessage(7), indexPanel);
    // The order of these calls fixes the tab indices. Search is index 2, the number
    // MenuItemListener selects, so reordering them changes what the Search item opens.
    tabbedPane.addTab(ResourceStrings.getMessage(9), searchPanel);
    add(tabbedPane, BorderLayout.CENTER);
    tocPanel.initialize();
    // The listener is registered last, so it is not told of the selection change that adding the
    // first tab causes.
    tabbedPane.addChangeListener(new NavPanelTabListener(this));
  }

  void release() {
    tocPanel.release();
    indexPanel.release();
    searchPanel.release();
  }
}
