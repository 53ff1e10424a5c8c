package com.borland.primetime.help.viewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Does the action of each fixed item of the help menu; the source is told apart through the
 * menu's static getters.
 */
class MenuItemListener implements ActionListener {
  MenuItemListener(HelpMenu menu) {
    this.menu = menu;
  }

  public void actionPerformed(ActionEvent evt) {
    Object source = evt.getSource();
    // The frame and browser are looked up on each event, so the listener always acts on the menu's
    // current frame.
    ViewerFrame frame = menu.getViewerFrame();
    HtmlBrowser browser = frame.getBrowser();

    if (source == HelpMenu.getOpenItem(menu)) {
      JFileChooser chooser = new JFileChooser();
      if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
        // A chosen file is shown through its file: URI.
        frame.getHelpViewer().navigateTo(chooser.getSelectedFile().toURI().toString());
      }
    }
    else if (source == HelpMenu.getNavigateItem(menu)) {
      HelpMenu.invokeGoToDialog(menu);
    }
    else if (source == HelpMenu.getPrintItem(menu)) {
      // Printing runs on its own thread, so the menu action returns at once.
      new PrintThread(frame.getHelpViewer()).start();
    }
    else if (source == HelpMenu.getSearchItem(menu)) {
      // A hidden navigation pane is shown first; selecting the tab focuses the entry through
      // NavPanelTabListener, and the focus call covers a tab that was already selected.
      if (!HelpMenu.getToggleItem(menu).isSelected()) {
        HelpMenu.getToggleItem(menu).doClick();
      }
      // Index 2 is Search, because NavPanel adds Contents, Index and Search in that order.
      NavPanel.getTabbedPane(frame.getNavPanel()).setSelectedIndex(2);
      NavPanel.getSearchPanel(frame.getNavPanel()).focusEntry();
    }
    else if (source == HelpMenu.getCopyItem(menu)) {
      HelpMenu.invokeCopySelection(menu);
    }
    else if (source == HelpMenu.getFindItem(menu)) {
      find(frame, browser);
    }
    else if (source == HelpMenu.getHomeItem(menu)) {
      // File id 0 is the home page.
      frame.getHelpViewer().navigateTo(0, "");
    }
    else if (source == HelpMenu.getBackItem(menu)) {
      browser.goBack();
    }
    else if (source == HelpMenu.getForwardItem(menu)) {
      browser.goForward();
    }
    else if (source == HelpMenu.getEditBookmarksItem(menu)) {
      new BookmarkEditor(menu).setVisible(true);
    }
    else if (source == HelpMenu.getAddBookmarkItem(menu)) {
      HelpMenu.invokeAddCurrentBookmark(menu);
    }
    else if (source == HelpMenu.getPreferencesItem(menu)) {
      HelpMenu.applyFont(menu, browser.getBrowserFont());
    }
    else if (source == HelpMenu.getToggleItem(menu)) {
      frame.setNavigationVisible(HelpMenu.getToggleItem(menu).isSelected());
    }
    else if (source == HelpMenu.getHelpTopicItem(menu)) {
      // Message 50 is a page path, not display text.
      frame.getHelpViewer().navigateTo(ResourceStrings.getMessage(50));
    }
  }

  /**
   * Looks for the next occurrence after the last one found, going round to the top of the page
   * once; the text asked for last is offered again.
   */
  private void find(ViewerFrame frame, HtmlBrowser browser) {
    String text = (String)JOptionPane.showInputDialog(frame, ResourceStrings.getMessage(48),
      ResourceStrings.getMessage(71), JOptionPane.PLAIN_MESSAGE, null, null, findText);
    if (text == null || text.equals("")) {
      return;
    }
    // The same text searches on from just after the last match, so a match at 120 makes the next
    // search start at 121. New text starts at 0.
    int offset = browser.lookupOffset(text.equals(findText) ? findOffset + 1 : 0, text);
    findText = text;
    // The search wraps to the top only when the previous search had found something, so a miss
    // after a miss stays a miss.
    if (offset < 0 && findOffset >= 0) {
      offset = browser.lookupOffset(0, text);
    }
    // After a miss this is -1, so the next search for the same text starts at 0.
    findOffset = offset;
    if (offset < 0) {
      JOptionPane.showMessageDialog(frame,
        MessageFormat.format(ResourceStrings.getMessage(49), new String[] {text}),
        ResourceStrings.getMessage(71), JOptionPane.INFORMATION_MESSAGE);
    }
  }

  private String findText;
  /**
   * -1 means nothing has been found yet; findOffset + 1 is then 0, the top of the page.
   */
  private int findOffset = -1;
  final HelpMenu menu;
}
