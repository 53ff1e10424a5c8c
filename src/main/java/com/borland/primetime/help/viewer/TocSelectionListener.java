/*
 * Shows the topic for a table-of-contents selection only when exactly one tree row is selected; an
 * empty or multiple selection is ignored. The topic name is taken from the event's path.
 */
package com.borland.primetime.help.viewer;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class TocSelectionListener implements TreeSelectionListener {
  TocSelectionListener(TocPanel tocPanel) {
    this.tocPanel = tocPanel;
  }

  public void valueChanged(TreeSelectionEvent evt) {

    int rows[] = tocPanel.tree.getSelectionRows();
    if (rows != null && rows.length == 1) {
      TreePath path = evt.getPath();

      String id = tocPanel.tree.getTopicName(path);
      tocPanel.showTopic(id);

    }
  }

  final TocPanel tocPanel;
}
