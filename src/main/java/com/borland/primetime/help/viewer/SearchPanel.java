/*
 * Keyword search pane for the help viewer. The top half holds a query field and a keyword list
 * bound to a read-only HelpDataSet over the search token tree. The bottom half lists matching
 * topics when more than one is found. Typing locates the last typed term in the keyword dataset.
 * Enter, or a single click on a keyword, rewrites the query with that keyword, collects the topics
 * for every term, and then opens the one match or lists them all, combining terms by intersection
 * for '+' and by union for commas or spaces. The constructor only captures the viewer's databases,
 * so initialize must run before events are handled, and release tears everything down.
 */
package com.borland.primetime.help.viewer;

import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.NavigationListener;
import com.borland.jbuilder.designer.ExceptionDialog;
import com.borland.primetime.help.dataset.HelpDataSet;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbSearch;
import com.borland.primetime.help.helpdb.DbUrlList;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class SearchPanel extends JSplitPane implements MouseListener, KeyListener {

  /**
   * Set by the first initialize call, so later calls return at once; release does not reset it.
   */
  boolean initialized;
  private NavigationListener navigationListener;
  
  private static final int MODE_COMMA = 2;
  private static final int MODE_PLUS = 1;
  private static final int MODE_SINGLE = 0;
  
  /**
   * Query terms in typed order, rebuilt by tokenizeQuery or by a list click; findTopics looks up
   * each one.
   */
  private Vector terms;
  /**
   * One of the MODE_ constants, chosen by tokenizeQuery from the query's separators, or forced to
   * MODE_SINGLE by a list click.
   */
  private int searchMode;
  private String pendingText;
  /**
   * Last text read from the search field; keyReleased compares against it to tell whether the
   * shown topic list is stale.
   */
  private String queryText;
  private boolean searchActive;
  private int topicCount;
  
  TopicList topicList;
  
  private JLabel countLabel;
  private JPanel topicPanel;
  /**
   * Results of the earlier terms, saved by findTopics before each new term and read by
   * intersectResults and unionResults; ids and titles stay aligned by index, as do topicIds and
   * topicTitles.
   */
  private Vector previousIds;
  private Vector topicIds;
  private Vector previousTitles;
  private Vector topicTitles;
  private int savedPosition;
  private SearchResultsListModel listModel;
  private HelpDataSet dataSet;
  private JTextField searchField;
  private JList resultList;
  private DbUrlList urlList;
  private DbSearch search;
  private HelpViewer viewer;



  /**
   * Static accessors taking the panel, so package classes handed a SearchPanel can reach its
   * dataset and keyword list.
   */
  static HelpDataSet getData(SearchPanel panel) {
    return panel.dataSet;
  }

  static JList getList(SearchPanel panel) {
    return panel.resultList;
  }

  public void mouseExited(MouseEvent e) {
    ;
  }

  public void mouseEntered(MouseEvent e) {
    ;
  }

  public void mouseReleased(MouseEvent e) {
    ;
  }

  public void mousePressed(MouseEvent e) {
    ;
  }

  public void mouseClicked(MouseEvent e) {

    if (e.getSource() == resultList) {

      if (e.getClickCount() == 1) {
        // MODE_SINGLE makes applySelection replace the whole query with the clicked keyword, and
        // the field text is then searched as one term even if it contains spaces.
        searchMode = MODE_SINGLE;
        applySelection();
        terms.removeAllElements();
        terms.addElement(searchField.getText());
        findTopics();
        showTopic();
      }
    }
  }

  public void keyTyped(KeyEvent e) {
    ;
  }

  /**
   * Drops the topic list if the text changed (ignoring case), re-tokenizes, and locates the
   * lowercased last term in column key0. Down, Up and every other key each give a different option
   * value, all with bit 8 added, and Enter is passed as the last argument. Locate errors are
   * reported through ExceptionDialog.
   */
  public void keyReleased(KeyEvent e) {
    int opt;
    String pattern = "";

    if (e.getSource() == searchField) {

      // ignore released keys when no dataset is open
      if (dataSet == null) {
        return;
      }

      // set locator option based on key pressed
      if (e.getKeyCode() == KeyEvent.VK_DOWN) {
        opt = 2;
      } else if (e.getKeyCode() == KeyEvent.VK_UP) {
        opt = 4;
      } else {
        opt = 32;
      }

      // clean out topic list since the keyword entry has changed
      if (!queryText.equalsIgnoreCase(searchField.getText())) {
        removeTopicList();
      }

      queryText = searchField.getText();
      tokenizeQuery();

      // Blank or separator-only text gives no terms, and no locate is done.
      if (terms.isEmpty()) {
        pattern = "";
      } else {
        pattern = ((String)terms.lastElement()).toLowerCase();
      }

      opt |= 8;

      if (pattern != "") {
        try {
          dataSet.interactiveLocate(pattern, "key0", opt, (e.getKeyCode() == KeyEvent.VK_ENTER));
          resultList.ensureIndexIsVisible(resultList.getSelectedIndex());
        } catch (Exception ex) {
          ExceptionDialog.handleException(ex);
        }
      }
    }
  }

  /**
   * Splits queryText on plus, space, comma and tab, and picks the mode: '+' with ',' gives
   * MODE_COMMA, '+' alone gives MODE_PLUS, a comma or space gives MODE_COMMA, and anything else
   * gives MODE_SINGLE. For example "java+swing" gives MODE_PLUS with [java, swing], while "java,
   * +swing" gives MODE_COMMA.
   */
  void tokenizeQuery() {
    int p1;
    int p2;

    // Terms are rebuilt from scratch on each call, so they reflect only the current queryText.
    terms.removeAllElements();

    // determine the search mode
    p1 = queryText.indexOf("+");
    p2 = queryText.indexOf(",");

    if ((p1 != -1) && (p2 != -1)) {
      searchMode = MODE_COMMA;
    } else if (p1 != -1) {
      searchMode = MODE_PLUS;
    } else if (p2 != -1 || queryText.indexOf(" ") != -1) {
      searchMode = MODE_COMMA;
    } else {
      searchMode = MODE_SINGLE;
    }

    // parse for one or more keywords
    StringTokenizer st = new StringTokenizer(queryText, "+  ,\t");
    while (st.hasMoreElements()) {
      Object t = st.nextElement();
      if (t != null && !t.equals("")) {
        terms.add(t);
      }
    }
  }

  /**
   * Enter in the field or the keyword list completes the query with the selected keyword and
   * searches. findTopics runs on the terms from the latest tokenizeQuery, which applySelection
   * leaves unchanged.
   */
  public void keyPressed(KeyEvent e) {

    // user has pressed ENTER, display topic/url activated
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      if (e.getSource() == resultList || e.getSource() == searchField) {
        applySelection();
        findTopics();
        showTopic();
      }
    }
  }

  /**
   * Rewrites the query so its last term is the keyword selected in the list, keeping the earlier
   * terms joined by the current mode's separator. For example, terms [java, sw] with "swing"
   * selected gives "java + swing". With no keyword selected the query stays as typed.
   */
  private void applySelection() {
    if (resultList.getSelectedIndex() < 0)
      return;
    queryText = "";
    if (searchMode == MODE_PLUS) {
      for (int i=0; i < terms.size()-1; i++) {
        queryText += ((String)terms.elementAt(i)) + " + ";
      }
      queryText += (String)resultList.getModel().getElementAt(resultList.getSelectedIndex());
    } else if (searchMode == MODE_COMMA) {
      for (int i=0; i < terms.size()-1; i++) {
        queryText += ((String)terms.elementAt(i)) + ", ";
      }
      queryText += (String)resultList.getModel().getElementAt(resultList.getSelectedIndex());
    } else {
      queryText = (String)resultList.getModel().getElementAt(resultList.getSelectedIndex());
    }
    searchField.setText(queryText);
  }

  public void setSearchFocus() {
    searchField.requestFocus();
  }

  public void removeTopicList() {
    remove(topicPanel);
    validate();
  }

  /**
   * Captions the count with message 64, fills the topic list from the current ids and titles, and
   * places it in the lower half with the divider at the middle.
   */
  public void setTopicList(int cnt) {
    countLabel.setText(MessageFormat.format(ResourceStrings.getMessage(64), new String[] {Integer.toString(cnt)}));
    topicList.setData(topicTitles, topicIds, null);
    setBottomComponent(topicPanel);
    setDividerLocation(0.5);
    validate();
  }

  /**
   * Appends each earlier-term topic that is not among the current results, walking the earlier
   * results from the end, so they are added in reverse order; only the first cnt entries are
   * checked. For example, current [3, 5] and previous [5, 7, 9] give [3, 5, 9, 7].
   */
  private void unionResults() {
    int e;
    boolean found;

    // append previous query entries to the new query results
    int cnt = topicIds.size();
    for (int i=previousIds.size()-1; i >= 0; i--) {
      e = ((Integer)previousIds.elementAt(i)).intValue();
      found = false;
      for (int j=cnt-1; j >= 0; j--) {
        if (e == ((Integer)topicIds.elementAt(j)).intValue()) {
          found = true;
          break;
        }
      }
      if (!found) {
        topicIds.addElement(previousIds.elementAt(i));
        topicTitles.addElement(previousTitles.elementAt(i));
      }
    }
  }

  /**
   * Keeps only current topics whose id also appears in the earlier results. It walks backwards so
   * removeElementAt does not shift entries still to be checked, and it removes titles at the same
   * index to keep them aligned. For example, current [3, 5, 8] and previous [5, 8, 9] give [5, 8].
   */
  private void intersectResults() {
    int e;
    boolean found;
    
    // remove all results not found in the previous results set (query intersection)
    int cnt = topicIds.size();
    int cnt2 = previousIds.size();
    for (int i=cnt-1; i >= 0; i--) {
      e = ((Integer)topicIds.elementAt(i)).intValue();
      found = false;
      for (int j=cnt2-1; j >= 0; j--) {
        if (e == ((Integer)previousIds.elementAt(j)).intValue()) {
          found = true;
          break;
        }
      }
      if (!found) {
        topicIds.removeElementAt(i);
        topicTitles.removeElementAt(i);
      }
    }
  }

  /**
   * With no results it hides the topic list and shows message 43 naming the query. With one result
   * it hides the list and opens that topic. With more it shows the list and opens the first.
   * Exceptions are ignored, leaving the panel as it stood when they were thrown.
   */
  public void showTopic() {
    try {
      int fid;
      int cnt = topicIds.size();

      switch (cnt) {
      case 0:
        removeTopicList();
        JOptionPane.showMessageDialog(null, MessageFormat.format(ResourceStrings.getMessage(43), new String[] { searchField.getText() }), ResourceStrings.getMessage(63), JOptionPane.PLAIN_MESSAGE);
        break;
      case 1:
        removeTopicList();
        fid = ((Integer)topicIds.elementAt(0)).intValue();
        viewer.navigateTo(fid, "");
        break;
      default:
        setTopicList(cnt);
        resultList.ensureIndexIsVisible(resultList.getSelectedIndex());
        fid = ((Integer)topicIds.elementAt(0)).intValue();
        viewer.navigateTo(fid, "");
        break;
      }
    } catch (Exception e) {
      ;
    }
  }

  /**
   * For each term, looks up its token id and collects every topic under that id, then combines the
   * result with the earlier terms' results by mode. The results start empty; terms with id < 0 are
   * skipped and leave the current results as they are. Any exception ends the search and keeps
   * whatever was gathered.
   */
  public void findTopics() {

    topicTitles.removeAllElements();
    topicIds.removeAllElements();
    try {
      int id;
      int fid;
      String title;
      Key urlKey;
      // Results are read back from these same Key objects after each find call, so the keys are
      // set first and then queried.
      Key tokenKey = search.tokenTree.getKey();

      // set keys
      urlKey = search.urlidTree.getKey();
      
      // search database for all keywords entered
      for (int i=0; i < terms.size(); i++) {
        
        // lookup keyword
        if (search.collator == null) {
          // Without a collator the lowercased term is matched; with one, the term's collation key
          // bytes are used instead.
          tokenKey.setElement(0, ((String)terms.elementAt(i)).toLowerCase());
        } else {
          byte[] ckey = search.collator.getCollationKey((String)terms.elementAt(i)).toByteArray();
          tokenKey.setElement(0, ckey, ckey.length, true);
        }
        
        search.tokenTree.findKeyPosition();
        
        // Element 2 of the found token entry is the keyword id; a negative id skips the term
        // below.
        id = tokenKey.getIntElement(2);
        
        // retrieve urlkey for this id; only ids >= 0 are used
        urlKey.setElement(0, id);
        search.urlidTree.findKey();
        if (id >= 0) {

          // add previous results to the list
          if ((searchMode != MODE_SINGLE) && (i > 0)) {
            previousTitles.removeAllElements();
            previousIds.removeAllElements();
            for (int j=0; j < topicTitles.size(); j++) {
              previousTitles.addElement(topicTitles.elementAt(j));
            }
            for (int j=0; j < topicIds.size(); j++) {
              previousIds.addElement(topicIds.elementAt(j));
            }
          }
          topicTitles.removeAllElements();
          topicIds.removeAllElements();

          // iterate through resulting keyword URL pointers
          Key topicKey = urlList.idTree.getKey();
          // Reads entries from the found position while element 0 equals the id, stopping at the
          // first other id or at the end of the tree.
          while (urlKey.getIntElement(0) == id) {
            fid = urlKey.getIntElement(1);
            topicKey.setElement(0, fid);
            urlList.idTree.findKey();
            // Element 3 of the topic entry is its title; a blank title is replaced by message 44.
            title = topicKey.getStringElement(3).trim();
            topicTitles.addElement(title.equals("") ? ResourceStrings.getMessage(44) : title);
            topicIds.addElement(new Integer(fid));
            if (search.urlidTree.nextKey() == Key.FOUND_NOTHING) {
              break;
            }
          }

          // apply keyword relationship to results set
          if (i > 0) {
            switch (searchMode) {
            case MODE_PLUS:
              intersectResults();
              break;
            case MODE_COMMA:
              unionResults();
              break;
            case MODE_SINGLE:
              break;
            }
          }
        }
      }
    } catch (Exception e) {      
      ;
    }
  }

  /**
   * Opens the keyword dataset and binds the list to it; it must run after createResultPanel
   * because it configures resultList. On any failure the search field is cleared and the list
   * keeps its default model.
   */
  private void openDataSet() {
	    
	    // setup indexed search keywords dataset
	    try {
	      dataSet = new HelpDataSet(search.tokenTree, search.collator);
	      dataSet.setReadOnly(true);
	      dataSet.open();
	      navigationListener = new SearchNavigationListener(this);
	      dataSet.addNavigationListener(navigationListener);
	      resultList.setFixedCellWidth(200);
	      resultList.setFixedCellHeight(16);
	      listModel = new SearchResultsListModel(this);
	      resultList.setModel(listModel);
	    } catch (Exception e) {
	      searchField.setText("");        	  
	    }
	  }

  /**
   * Builds the lower panel once: a count caption above a scrolling TopicList that navigates
   * through the viewer. setTopicList and removeTopicList add it to the split pane and remove it.
   */
  private JPanel createTopicPanel() {
    JPanel np = new JPanel();
    countLabel = new JLabel();
    JScrollPane jsp = new JScrollPane();
    topicList = new TopicList(viewer);
    jsp.getViewport().setView(topicList);
    np.setLayout(new BorderLayout());
    np.add(countLabel, BorderLayout.NORTH);
    np.add(jsp, BorderLayout.CENTER);
    topicList.addKeyListener(this);
    topicList.addMouseListener(this);
    return np;
  }

  private JPanel createResultPanel() {
    JPanel ntp = new JPanel();

    JLabel nl = new JLabel(ResourceStrings.getMessage(58));
    resultList = new JList();
    JScrollPane jsp = new JScrollPane();
    jsp.getViewport().setView(resultList);

    ntp.setLayout(new BorderLayout());
    ntp.add(nl, BorderLayout.NORTH);
    ntp.add(jsp, BorderLayout.CENTER);

    resultList.addKeyListener(this);
    resultList.addMouseListener(this);

    return ntp;
  }

  private JPanel createSearchPanel() {
    JPanel ip = new JPanel();

    JLabel sl = new JLabel(ResourceStrings.getMessage(58));
    searchField = new JTextField();
    searchField.addKeyListener(this);

    // A blink rate of 0 keeps the caret steady.
    searchField.getCaret().setBlinkRate(0);
    
    ip.setLayout(new GridLayout(2, 1));
    ip.add(sl);
    ip.add(searchField);
    return ip;
  }

  /**
   * Detaches listeners, empties the result vectors, closes the dataset, and drops every child and
   * reference. Only DataSetException is caught. Because fields end up null while initialized stays
   * true, the panel cannot be initialized again.
   */
  void release() {
    try {
      if (topicPanel != null) {
        topicPanel.removeAll();
      }
      if (searchField != null) {
        searchField.removeKeyListener(this);
      }
      if (topicTitles != null) {
        topicTitles.removeAllElements();
      }
      if (resultList != null) {
        resultList.removeKeyListener(this);
        resultList.removeMouseListener(this);
        resultList.setModel(new DefaultListModel());
        topicList.removeKeyListener(this);
        topicList.removeMouseListener(this);
      }
      if (countLabel != null) {
        countLabel.removeAll();
      }
      if (topicIds != null) {
        topicIds.removeAllElements();
      }

      // release state of dataset
      if (dataSet != null) {
        dataSet.removeNavigationListener(navigationListener);
        dataSet.close();
        dataSet = null;
      }
      terms = null;
      if (previousTitles != null) {
        previousTitles.removeAllElements();
      }

      // release visual containers
      removeAll();
      setBottomComponent(null);
      setTopComponent(null);

    } catch (DataSetException ex) {
      ;
    }
    // release references
    topicPanel = null;
    dataSet = null;
    search = null;
    urlList = null;
    viewer = null;
    listModel = null;
    searchField = null;
    navigationListener = null;
    previousIds = null;
    previousTitles = null;
    queryText = null;
    topicTitles = null;
    resultList = null;
    topicList = null;
    countLabel = null;
    topicIds = null;
    setBorder(null);
  }

  protected void focusEntry() {
    searchField.requestFocus();
  }

  /**
   * Builds the UI once. The font comes from message 30 through FontDescriptor when that class
   * loads, and otherwise is plain Dialog 12. Panels are built before the state vectors, and
   * openDataSet runs last because it needs resultList.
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
      System.out.println("SearchPanel.init() " + e);
      f = new Font("Dialog", Font.PLAIN, 12);
    }
    
    setFont(f);
    setDividerSize(3);
    
    // setup search topic keyword panel
    setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    // create child panels (search keyword entry area and matching keywords list)
    Container topp = new JPanel(new BorderLayout(0, 4));
    topicPanel = createTopicPanel();
    JPanel searchPanel = createSearchPanel();
    JPanel resultPanel = createResultPanel();
    topp.add(searchPanel, BorderLayout.NORTH);
    topp.add(resultPanel, BorderLayout.CENTER);
    setTopComponent(topp);
    resultList.setFont(f);

    // initialize member variables
    topicTitles = new Vector();
    topicIds = new Vector();
    previousTitles = new Vector();
    previousIds = new Vector();
    topicCount = 0;
    searchActive = false;
    terms = new Vector();
    queryText = "";
    searchMode = MODE_SINGLE;
    
    // setup underlying dataset for this index table
    openDataSet();    
  }
  
  /**
   * Stores only the viewer and its search and URL databases; the split pane stays empty until
   * initialize.
   */
  public SearchPanel(HelpViewer aViewer) {
    super(JSplitPane.VERTICAL_SPLIT);
    viewer = aViewer;
    search = viewer.dbSearch;
    urlList = viewer.dbUrlList;
  }
}
