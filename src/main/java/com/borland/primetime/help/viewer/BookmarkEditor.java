/*
 * Edits the frame's ordered bookmark map in a modal dialog. Each button reaches one of the static
 * methods through BookmarkEditorActionListener; the editing methods change the map by list index
 * and then call fill, which rebuilds the list from the map's keys and picks the row to select so
 * that the moved or added entry stays selected. close disposes the dialog and rebuilds the menu;
 * it runs after goToBookmark and when the window is closed from its title bar.
 */
package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Modal dialog listing the frame's bookmarks in order, with buttons that add the current page,
 * remove one or move it through OrderedMap. The menu is rebuilt when the dialog closes.
 */
class BookmarkEditor extends JDialog {
  BookmarkEditor(HelpMenu menu) {
    super(menu.getViewerFrame(), ResourceStrings.getMessage(65), true);
    this.menu = menu;
    bookmarks = menu.getViewerFrame().getBookmarks();
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
    buttons.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
    BookmarkEditorActionListener listener = new BookmarkEditorActionListener(this);
    JButton[] all = {addButton, removeButton, moveFirstButton, moveUpButton, moveDownButton,
      moveLastButton, goToButton, closeButton};
    for (int i = 0; i < all.length; i++) {
      all[i].addActionListener(listener);
      buttons.add(all[i]);
    }
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    panel.add(new JScrollPane(list), BorderLayout.CENTER);
    panel.add(buttons, BorderLayout.EAST);
    setContentPane(panel);
    fill(0);
    setSize(480, 320);
    setLocationRelativeTo(getOwner());
  }

  /**
   * Lists the keys again in the map's order and selects the entry at index, when there is one.
   */
  private void fill(int index) {
    model.removeAllElements();
    for (Enumeration e = bookmarks.keys(); e.hasMoreElements();) {
      model.addElement(e.nextElement());
    }
    // Math.min keeps the index in range: removing the third of three entries at index 2 leaves
    // two, and min(2, 1) selects row 1. With an empty model the index is -1 and no row is
    // selected.
    list.setSelectedIndex(Math.min(index, model.size() - 1));
  }

  static void addBookmark(BookmarkEditor editor) {
    HelpMenu.invokeAddCurrentBookmark(editor.menu);
    editor.fill(editor.bookmarks.size() - 1);
  }

  static void removeBookmark(BookmarkEditor editor) {
    int i = editor.list.getSelectedIndex();
    if (i >= 0) {
      editor.bookmarks.remove(i);
      editor.fill(i);
    }
  }

  static void moveBookmarkFirst(BookmarkEditor editor) {
    int i = editor.list.getSelectedIndex();
    editor.bookmarks.moveFirst(i);
    // A moved entry is now at row 0; with no selection i is -1, which fill passes on so that
    // nothing is selected.
    editor.fill(i < 0 ? i : 0);
  }

  static void moveBookmarkUp(BookmarkEditor editor) {
    int i = editor.list.getSelectedIndex();
    editor.bookmarks.moveForward(i);
    // Moving up from row i puts the entry at i - 1; at row 0 or with no selection the index is
    // kept.
    editor.fill(i > 0 ? i - 1 : i);
  }

  static void moveBookmarkDown(BookmarkEditor editor) {
    int i = editor.list.getSelectedIndex();
    editor.bookmarks.moveBackward(i);
    // Moving down from row 1 selects row 2; from the last row i + 1 is past the end and Math.min
    // in fill brings it back to the last row.
    editor.fill(i < 0 ? i : i + 1);
  }

  static void moveBookmarkLast(BookmarkEditor editor) {
    int i = editor.list.getSelectedIndex();
    editor.bookmarks.moveLast(i);
    editor.fill(i < 0 ? i : editor.bookmarks.size() - 1);
  }

  /**
   * Shows the selected bookmark's page and closes the editor, so the page can be used.
   */
  static void goToBookmark(BookmarkEditor editor) {
    Object key = editor.list.getSelectedValue();
    if (key != null) {
      editor.menu.getViewerFrame().getHelpViewer().navigateTo((String)editor.bookmarks.get(key));
      editor.close();
    }
  }

  void close() {
    dispose();
    HelpMenu.invokeRefreshBookmarks(menu);
  }

  protected void processWindowEvent(WindowEvent e) {
    // The default handling runs first; on WINDOW_CLOSING close also rebuilds the menu, so changes
    // made before closing from the title bar still reach it.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      close();
    }
  }

  JButton addButton = new JButton(ResourceStrings.getMessage(61));
  JButton removeButton = new JButton(ResourceStrings.getMessage(52));
  JButton moveFirstButton = new JButton(ResourceStrings.getMessage(54));
  JButton moveUpButton = new JButton(ResourceStrings.getMessage(55));
  JButton moveDownButton = new JButton(ResourceStrings.getMessage(56));
  JButton moveLastButton = new JButton(ResourceStrings.getMessage(57));
  JButton goToButton = new JButton(ResourceStrings.getMessage(46));
  JButton closeButton = new JButton(ResourceStrings.getMessage(59));
  /**
   * The model holds the map's keys in the map's order, so a list index is the same index that
   * remove and the move methods of the map take.
   */
  private DefaultListModel model = new DefaultListModel();
  private JList list = new JList(model);
  private OrderedMap bookmarks;
  final HelpMenu menu;
}
