/*
 * Table-of-contents pane for the help viewer: a scroll pane that, once initialized, holds a
 * TocTree built from the viewer's contents database. Tree selections go to a TocSelectionListener.
 * showTopic resolves a topic name through the topic and URL trees and opens the result in the
 * viewer. initialize must run before clearTocSelection or release, which use the tree.
 */
package com.borland.primetime.help.viewer;

import com.borland.primetime.help.dataset.HelpDataSet;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbToc;
import com.borland.primetime.help.helpdb.DbUrlList;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class TocPanel extends JPanel {

  boolean initialized;
  JScrollPane scrollPane = new JScrollPane();
  TocSelectionListener treeListener;
  HelpDataSet dataSet;
  TocTree tree;
  DbUrlList urlList;
  DbToc toc;
  HelpViewer viewer;

   public TocPanel(HelpViewer viewer) {

    this.viewer = viewer;
    toc = viewer.dbToc;
    urlList = viewer.dbUrlList;
    
    // setup panel for adding trees and scrollbars
    setLayout(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);
    setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    // The viewport shows an empty text pane until initialize replaces it with the tree.
    scrollPane.getViewport().add(new JTextPane());
  }

  protected void clearTocSelection() {
    tree.clearSelection();
  }

  /**
   * Looks the topic up in topicTree, uses that entry's element 1 as the key into urlTree, and
   * opens elements 1 and 2 of the URL entry as the id and reference. Any exception, such as from a
   * failed lookup, is ignored.
   */
  public void showTopic(String topic) {
    try {
      Key tk = toc.topicTree.getKey();
      Key uk = toc.urlTree.getKey();
      tk.setElement(0, topic);
      toc.topicTree.findKey();
      uk.setElement(0, tk.getIntElement(1));
      toc.urlTree.findKey();
      int fid = uk.getIntElement(1);
      String ref = uk.getStringElement(2);
      viewer.navigateTo(fid, ref);
    } catch (Exception e) {
      ;
    }
  }

  void release() {
    tree.removeTreeSelectionListener(treeListener);
    tree.clearAll();
    toc = null;
    urlList = null;
    viewer = null;
    treeListener = null;
    tree = null;
    setBorder(null);
  }

  /**
   * Runs once: loads the font as SearchPanel does, with plain Dialog 12 as the fallback, then
   * creates the tree, hooks the selection listener and sets the tree as the viewport's single
   * view.
   */
  void initialize() {

    if (initialized) {
      return;
    }

    initialized = true;

    Font f;
    
    // setup font used by this component
    try {
      Class.forName("com.borland.primetime.help.viewer.FontDescriptor");
      f = FontDescriptor.parse(ResourceStrings.getMessage(30), new Font("Dialog", Font.PLAIN, 12));
    } catch (ClassNotFoundException e) {
      System.out.println("TocPanel.init() " + e);
      f = new Font("Dialog", Font.PLAIN, 12);
    }
    
    tree = new TocTree(toc);
    tree.setFont(f);
    
    // add selection listener
    treeListener = new TocSelectionListener(this);
    tree.addTreeSelectionListener(treeListener);

    // add tree to the panel
    scrollPane.getViewport().add(tree);
    
    // now we are ready
    validate();
  }
}
