package com.borland.primetime.help.viewer;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lists the topics a keyword leads to; selecting one shows it.
 */
class TopicList extends JList implements ListSelectionListener {
  private HelpViewer viewer;
  private Vector ids;
  private Vector refs;

  TopicList(HelpViewer viewer) {
    this.viewer = viewer;
    addListSelectionListener(this);
  }

  /**
   * ids holds Integer file ids paired by index with titles; refs may be null for no anchors.
   */
  void setData(Vector titles, Vector ids, Vector refs) {
    this.ids = ids;
    this.refs = refs;
    setListData(titles);
  }

  public void valueChanged(ListSelectionEvent e) {
    int i = getSelectedIndex();

    // Only settled selections navigate; index -1, seen when the list is refilled, is skipped. ids,
    // and refs when given, need an entry for each title.
    if (!e.getValueIsAdjusting() && i >= 0)
      viewer.navigateTo(((Integer)ids.elementAt(i)).intValue(), refs == null ? "" : (String)refs.elementAt(i));
  }
}
