/*
 * Shows the help set's keyword index. initialize, run once on first use, builds the entry field,
 * the keyword list and a hidden topic list, and wraps the index's token tree in a HelpDataSet
 * whose rows feed the list through IndexListModel. Key releases in the entry field call locate,
 * which moves the data set's row; Enter or a click calls showTopic, which collects the distinct
 * files filed under the keyword's id and shows the first. release detaches the listener, closes
 * the data set and drops the panel's references.
 */
package com.borland.primetime.help.viewer;

import com.borland.dx.dataset.NavigationListener;
import com.borland.jbuilder.designer.ExceptionDialog;
import com.borland.primetime.help.dataset.HelpDataSet;
import com.borland.primetime.help.dataset.db.BTree;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbSearch;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The keyword index: typing in the entry field moves the keyword list; Enter or a click shows the
 * keyword's page, or lists its pages below when there are several.
 */
public class IndexPanel extends JPanel {
  boolean initialized;
  private HelpViewer viewer;
  private DbSearch index;
  private HelpDataSet dataSet;
  private NavigationListener navigationListener;
  private JTextField entry;
  private JList list;
  private TopicList topicList;
  private JPanel topicPanel;

  static HelpDataSet getData(IndexPanel panel) {
    return panel.dataSet;
  }

  static JList getList(IndexPanel panel) {
    return panel.list;
  }

  public IndexPanel(HelpViewer viewer) {
    super(new BorderLayout(0, 4));
    this.viewer = viewer;
    index = viewer.dbIndex;
  }

  /**
   * Runs once: builds the pane and opens the keyword data set; an index that cannot be opened
   * leaves the list empty.
   */
  void initialize() {
    if (initialized)
      return;
    // Set before anything is built, so a later call returns at once even when opening the data set
    // failed.
    initialized = true;

    Font f = FontDescriptor.parse(ResourceStrings.getMessage(30), new Font("Dialog", Font.PLAIN, 12));
    JPanel top = new JPanel(new BorderLayout());
    entry = new JTextField();
    list = new JList();
    list.setFont(f);
    topicList = new TopicList(viewer);
    topicList.setFont(f);
    topicPanel = new JPanel(new BorderLayout());
    topicPanel.add(new JLabel(ResourceStrings.getMessage(13)), BorderLayout.NORTH);
    topicPanel.add(new JScrollPane(topicList), BorderLayout.CENTER);
    topicPanel.setVisible(false);
    top.add(new JLabel(ResourceStrings.getMessage(10)), BorderLayout.NORTH);
    top.add(entry, BorderLayout.CENTER);
    add(top, BorderLayout.NORTH);
    add(new JScrollPane(list), BorderLayout.CENTER);
    add(topicPanel, BorderLayout.SOUTH);
    setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    KeyAdapter keys = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // Enter is handled on press in both the field and the list, while locate runs only on
        // release and only for the entry field.
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
          showTopic();
      }

      public void keyReleased(KeyEvent e) {
        if (e.getSource() == entry)
          locate(e.getKeyCode());
      }
    };
    entry.addKeyListener(keys);
    list.addKeyListener(keys);
    list.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        showTopic();
      }
    });
    try {
      // Any failure here, such as a missing index database leaving the token tree null, is caught
      // below and leaves dataSet null, so locate then does nothing.
      dataSet = new HelpDataSet(index.tokenTree, index.collator);
      dataSet.setReadOnly(true);
      dataSet.open();
      navigationListener = new IndexNavigationListener(this);
      dataSet.addNavigationListener(navigationListener);
      list.setModel(new IndexListModel(this));
    }
    catch (Exception e) {
      dataSet = null;
    }
    validate();
  }

  /**
   * Moves the keyword list to the typed text: the arrow keys go one keyword on or back, any other
   * key to the first keyword at or after the text.
   */
  private void locate(int keyCode) {
    String pattern = entry.getText().toLowerCase();

    if (dataSet == null || pattern.equals(""))
      return;
    try {
      // Down gives 2 | 8 = 10 (next), Up gives 4 | 8 = 12 (prior) and any other key 32 | 8 = 40
      // (first key at or after the text).
      dataSet.interactiveLocate(pattern, "key0", (keyCode == KeyEvent.VK_DOWN ? 2 : keyCode == KeyEvent.VK_UP ? 4 : 32) | 8,
        keyCode == KeyEvent.VK_ENTER);
      list.ensureIndexIsVisible(list.getSelectedIndex());
    }
    catch (Exception ex) {
      ExceptionDialog.handleException(ex);
    }
  }

  /**
   * Shows the page of the selected keyword; several pages are listed below the keywords and the
   * first is shown.
   */
  void showTopic() {
    int row = list.getSelectedIndex();

    if (row < 0)
      return;
    BTree tokens = index.tokenTree;
    // A list row is a position in the token tree, since the data set has one row per key in order;
    // element 2 of that key is the id looked up in the url-id tree.
    tokens.readKey(row);
    int id = tokens.getKey().getIntElement(2);
    Key url = index.urlidTree.getKey();
    Key file = viewer.dbUrlList.idTree.getKey();
    Vector titles = new Vector();
    Vector ids = new Vector();
    url.setElement(0, id);
    // findKey matches on element 0 only and stops at the first equal key, and nextKey then walks
    // on until the id changes or the tree ends: rows (7,3), (7,3), (7,5), (8,1) give files 3 and 5
    // for id 7.
    int found = index.urlidTree.findKey();
    while (found == Key.FOUND_EXACT && url.getIntElement(0) == id) {
      Integer fid = new Integer(url.getIntElement(1));
      if (!ids.contains(fid)) {
        file.setElement(0, fid.intValue());
        // The lookup fills the url list's key with the file's row, whose element 3 is the title
        // added next.
        viewer.dbUrlList.idTree.findKey();
        ids.addElement(fid);
        titles.addElement(file.getStringElement(3));
      }
      found = index.urlidTree.nextKey();
    }
    topicList.setData(titles, ids, null);
    // The list of pages shows only when the keyword leads to two or more files; with none, no page
    // is shown.
    topicPanel.setVisible(ids.size() > 1);
    validate();
    if (ids.size() > 0)
      viewer.navigateTo(((Integer)ids.elementAt(0)).intValue(), "");
  }

  protected void focusEntry() {
    entry.requestFocus();
  }

  void release() {
    if (dataSet != null) {
      dataSet.removeNavigationListener(navigationListener);
      dataSet.close();
    }
    removeAll();
    dataSet = null;
    viewer = null;
    index = null;
    navigationListener = null;
    list = null;
    topicList = null;
  }
}
