/*
 * Routes button clicks from a bookmark editor to the matching static BookmarkEditor operation by
 * comparing the event source, by identity, against each of the editor's button fields; the close
 * button calls the editor's own close method instead.
 */
package com.borland.primetime.help.viewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BookmarkEditorActionListener implements ActionListener {
  BookmarkEditorActionListener(BookmarkEditor target) {
    bookmarkEditor = target;
  }

  /**
   * A source that matches none of the eight buttons falls through every branch and changes
   * nothing.
   */
  public void actionPerformed(ActionEvent evt) {
    Object source = evt.getSource();

    if (source == bookmarkEditor.addButton) {
      BookmarkEditor.addBookmark(bookmarkEditor);
    }
    else if (source == bookmarkEditor.removeButton) {
      BookmarkEditor.removeBookmark(bookmarkEditor);
    }
    else if (source == bookmarkEditor.moveFirstButton) {
      BookmarkEditor.moveBookmarkFirst(bookmarkEditor);
    }
    else if (source == bookmarkEditor.moveUpButton) {
      BookmarkEditor.moveBookmarkUp(bookmarkEditor);
    }
    else if (source == bookmarkEditor.moveDownButton) {
      BookmarkEditor.moveBookmarkDown(bookmarkEditor);
    }
    else if (source == bookmarkEditor.moveLastButton) {
      BookmarkEditor.moveBookmarkLast(bookmarkEditor);
    }
    else if (source == bookmarkEditor.goToButton) {
      BookmarkEditor.goToBookmark(bookmarkEditor);
    }
    else if (source == bookmarkEditor.closeButton) {
      bookmarkEditor.close();
    }

  }

  final BookmarkEditor bookmarkEditor;
}
