/*
 * Builds and runs the menu bar of a help viewer window, with File, Edit, Navigate, Bookmarks,
 * Options and Help menus, plus an encoding submenu of radio items. The constructor creates every
 * item, then attaches one shared action listener to the fixed items and another to the encoding
 * items. Bookmark entries are only loaded once setViewerFrame supplies a frame, because most
 * operations read the frame's browser, help viewer or bookmark table. bookmarkMenuCount records
 * how many bookmark items follow the Bookmarks separator; adding, loading and refreshing all
 * depend on it staying accurate. close detaches every listener again.
 */
package com.borland.primetime.help.viewer;

import com.borland.dbswing.FontChooser;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

public class HelpMenu
  extends JMenuBar
{
  /**
   * Holds the last non-empty target entered in the go-to dialog and is offered as that dialog's
   * default; it stays null until the first successful entry.
   */
  private String lastGoToTarget;
  private static final int MAX_BOOKMARK_TITLE_LENGTH = 60;
  /**
   * Lets the "menu is full" message appear only once; addCurrentBookmark clears it after showing
   * the message, and refreshBookmarks resets it from the bookmark table's size.
   */
  private boolean canAddBookmark;
  /**
   * Starts at 10 in the constructor, and setMaxMenuBookmarks only accepts values from 10 to 50.
   */
  private int maxMenuBookmarks;
  /**
   * Counts the bookmark items currently in bookmarksMenu after its two fixed items and separator;
   * it also supplies the next item's digit prefix and tells refreshBookmarks how many items to
   * remove.
   */
  private int bookmarkMenuCount;
  private Thread loaderThread;
  /**
   * Parallel lists: the label at index i is shown for the charset name at the same index, so both
   * must keep the same order and length.
   */
  private Vector encodingNames, encodingLabels;
  private JMenuItem helpTopicItem;
  private JCheckBoxMenuItem toggleItem;
  private JMenuItem preferencesItem;
  private JMenuItem addBookmarkItem;
  private JMenuItem editBookmarksItem;
  private JMenuItem forwardItem;
  private JMenuItem backItem;
  private JMenuItem homeItem;
  private JMenuItem findItem;
  private JMenuItem copyItem;
  private JMenuItem searchItem;
  private JMenuItem printItem;
  private JMenuItem navigateItem;
  private JMenuItem openItem;
  private ActionListener menuListener;
  private ActionListener bookmarkMenuListener;
  private ActionListener encodingListener;
  private JMenu helpMenu;
  private JMenu optionsMenu;
  private JMenu navigateMenu;
  private JMenu editMenu;
  private JMenu fileMenu;
  private JMenu encodingMenu;
  private JMenu bookmarksMenu;
  /**
   * Stays null until setViewerFrame is called; every bookmark, copy, go-to and font operation
   * dereferences it.
   */
  private ViewerFrame viewerFrame = null;

  /**
   * These static accessors take the instance explicitly and give other classes in the package its
   * items, encoding lists and private operations.
   */
  static JMenuItem getOpenItem(HelpMenu thismenu)
  { return thismenu.openItem; }

  static JMenuItem getNavigateItem(HelpMenu thismenu)
  { return thismenu.navigateItem; }

  static JMenuItem getPrintItem(HelpMenu thismenu)
  { return thismenu.printItem; }

  static JMenuItem getSearchItem(HelpMenu thismenu)
  { return thismenu.searchItem; }

  static JMenuItem getCopyItem(HelpMenu thismenu)
  { return thismenu.copyItem; }

  static JMenuItem getFindItem(HelpMenu thismenu)
  { return thismenu.findItem; }

  static JMenuItem getHomeItem(HelpMenu thismenu)
  { return thismenu.homeItem; }

  static JMenuItem getBackItem(HelpMenu thismenu)
  { return thismenu.backItem; }

  static JMenuItem getForwardItem(HelpMenu thismenu)
  { return thismenu.forwardItem; }

  static JMenuItem getEditBookmarksItem(HelpMenu thismenu)
  { return thismenu.editBookmarksItem; }

  static JMenuItem getAddBookmarkItem(HelpMenu thismenu)
  { return thismenu.addBookmarkItem; }

  static JMenuItem getPreferencesItem(HelpMenu thismenu)
  { return thismenu.preferencesItem; }

  static JCheckBoxMenuItem getToggleItem(HelpMenu thismenu)
  { return thismenu.toggleItem; }

  static JMenuItem getHelpTopicItem(HelpMenu thismenu)
  { return thismenu.helpTopicItem; }

  static Vector getEncodingLabels(HelpMenu thismenu)
  { return thismenu.encodingLabels; }

  static Vector getEncodingNames(HelpMenu thismenu)
  { return thismenu.encodingNames; }

  static void invokeRefreshBookmarks(HelpMenu thismenu)
  { thismenu.refreshBookmarks(); };

  static void applyFont(HelpMenu thismenu, Font font)
  { thismenu.openFontChooser(font); }

  static void invokeGoToDialog(HelpMenu thismenu)
  { thismenu.goToLocation(); }

  static void invokeAddCurrentBookmark(HelpMenu thismenu)
  { thismenu.addCurrentBookmark(); }

  static void invokeStartLoader(HelpMenu thismenu)
  { thismenu.startLoaderThread(); }

  static void invokeCopySelection(HelpMenu thismenu)
  { thismenu.copySelectedText(); }

  /**
   * Passes true to the browser's getSelectedText and puts the result on the system clipboard, with
   * the same StringSelection serving as both contents and owner.
   */
  private void copySelectedText()
  {
    Clipboard clipboard;
    String s;
    
    s = getViewerFrame().getBrowser().getSelectedText(true);
    clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    StringSelection stringSelection = new StringSelection(s);
    clipboard.setContents(stringSelection,stringSelection);
  }

  /**
   * Reverses initListeners and initBookmarkListener, then nulls the listener fields so that a
   * later setViewerFrame call builds a new bookmark listener.
   */
  private void removeListeners()
  {
    int i;
    int size;
    AbstractButton item;

    openItem.removeActionListener(menuListener);
    navigateItem.removeActionListener(menuListener);
    printItem.removeActionListener(menuListener);
    searchItem.removeActionListener(menuListener);
    copyItem.removeActionListener(menuListener);
    findItem.removeActionListener(menuListener);
    homeItem.removeActionListener(menuListener);
    backItem.removeActionListener(menuListener);
    forwardItem.removeActionListener(menuListener);
    editBookmarksItem.removeActionListener(menuListener);
    addBookmarkItem.removeActionListener(menuListener);
    preferencesItem.removeActionListener(menuListener);
    toggleItem.removeActionListener(menuListener);
    helpTopicItem.removeActionListener(menuListener);
    size = bookmarksMenu.getItemCount();
    // JMenu.getItem returns null for separators, so those entries are skipped here and in the
    // encoding loop below.
    for(i = 0; i < size; i++)
    {
      item = (AbstractButton)bookmarksMenu.getItem(i);
      if(item != null)
        item.removeActionListener(bookmarkMenuListener);
    }
    size = encodingMenu.getItemCount();
    for(i = 0; i < size; i++)
    {
      item = (AbstractButton)encodingMenu.getItem(i);
      if(item != null)
        item.removeActionListener(encodingListener);
    }
    bookmarkMenuListener = null;
    menuListener = null;
    encodingListener = null;
  }

  /**
   * Each call creates and starts a new BookmarkLoaderThread and overwrites the previous reference
   * without waiting for the earlier thread.
   */
  private void startLoaderThread()
  {
    loaderThread = new BookmarkLoaderThread(this);
    loaderThread.start();
  }

  /**
   * Returns the key stored in the bookmark table, or an empty string when nothing was added. The
   * key is the title, or, when the title is blank, the location's fragment from '#' onward (or the
   * whole location if there is no '#'). Example: title "Intro" with location "a.html#top", where
   * "Intro" already maps to "b.html", is stored as "Intro - #top".
   */
  private String addBookmark(String title, String location)
  {
    String keystring;
    int index;

    index = location.indexOf("#");
    keystring = title;
    if(title.trim().equals(""))
      keystring = (index == -1 ? location : location.substring(index));
    if(getViewerFrame().getBookmarks().containsKey(keystring))
    {
      // The same key already pointing at the same location counts as a duplicate and is rejected.
      if(
        ((String)getViewerFrame().getBookmarks().get(keystring)).equals(location)
      )
      {
        keystring = "";
        return(keystring);
      }
      keystring = keystring.concat(" - ".concat(
        index == -1 ? location : location.substring(index)));
      if(getViewerFrame().getBookmarks().containsKey(keystring))
      {
        keystring = "";
        return(keystring);
      }
    }
    getViewerFrame().getBookmarks().put(keystring, location);
    return(keystring);
  }

  /**
   * The bookmark is always stored through addBookmark; a menu item is only added while the menu
   * has room, and once it is full the limit message is shown a single time.
   */
  private void addCurrentBookmark()
  {
    String title;

    title = addBookmark(getViewerFrame().getBrowser().getDocumentTitle(),
      getViewerFrame().getBrowser().getCurrentLocation());
    if(!title.equals(""))
      if(bookmarkMenuCount < maxMenuBookmarks)
      {
        addBookmarkMenuItem(title);
        editBookmarksItem.setEnabled(true);
      } else if(canAddBookmark)
        {
          // Message 17 is formatted with the current limit, such as 10, as its only argument.
          JOptionPane.showMessageDialog(
            getViewerFrame(),
            MessageFormat.format(ResourceStrings.getMessage(17),
            new String[] {
              Integer.toString(maxMenuBookmarks)
            }),
            ResourceStrings.getMessage(1),
            JOptionPane.INFORMATION_MESSAGE
          );
          canAddBookmark = false;
        }
  }

  /**
   * A cancelled dialog returns null and an empty entry is ignored; only a target that was actually
   * navigated to is remembered.
   */
  private void goToLocation()
  {
    String target;

    target = (String)JOptionPane.showInputDialog(
      getViewerFrame(),
      ResourceStrings.getMessage(37),
      ResourceStrings.getMessage(46),
      JOptionPane.PLAIN_MESSAGE,
      null,
      null,
      lastGoToTarget
    );
    if(target != null && !target.equals(""))
    {
      getViewerFrame().getHelpViewer().navigateTo(target);
      lastGoToTarget = target;
    }
  }

  /**
   * Creates the chooser by reflection and seeds it with the browser's current font. Reflection
   * failures are printed to standard output, and the font stays unchanged.
   */
  private void openFontChooser(Font currentFont)
  {
    FontChooser chooser;

    try
    {
      chooser = (FontChooser)Class.forName("com.borland.dbswing.FontChooser").newInstance();
      chooser.setFrame(getViewerFrame());
      chooser.setTitle(ResourceStrings.getMessage(28));
      chooser.setSelectedFont(
        getViewerFrame().getBrowser().getBrowserFont());
      // On confirmation the chosen font is applied to the browser, and its name is also recorded
      // on the frame.
      if(chooser.showDialog())
      {
        getViewerFrame().getBrowser().setBrowserFont(
          chooser.getSelectedFont());
        getViewerFrame().setProportionalFontName(
          chooser.getSelectedFont().getFontName());
      }
    }
    catch(InstantiationException e)
    {
      System.out.println("HelpMenu.openFontChooserDialog() " + e);
    } catch(IllegalAccessException e)
      {
        System.out.println("HelpMenu.openFontChooserDialog() " + e);
      } catch(ClassNotFoundException e)
        {
          System.out.println("HelpMenu.openFontChooserDialog() " + e);
        }
  }

  /**
   * Creates every menu and item and fills the encoding lists, but attaches no listeners;
   * initListeners does that after this method returns.
   */
  private void buildMenus()
  {
    //
    //File
    //
    fileMenu = createMenu(
      fileMenu,
      ResourceStrings.getMessage(19)
    );
    openItem = createMenuItem(
      openItem,
      MessageFormat.format(
        ResourceStrings.getMessage(12),
        new String[]{
          ResourceStrings.getMessage(45)
        }
      )
    );
    openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
      InputEvent.CTRL_MASK, false));
    navigateItem = createMenuItem(
      navigateItem,
      ResourceStrings.getMessage(53)
    );
    printItem = createMenuItem(
      printItem,
      MessageFormat.format(
        ResourceStrings.getMessage(12),
        new String[]{
          ResourceStrings.getMessage(51)
        }
      )
    );
    searchItem = createMenuItem(
      searchItem,
      ResourceStrings.getMessage(18)
    );
    //
    //Edit
    //
    editMenu = createMenu(
      editMenu,
      ResourceStrings.getMessage(14)
    );
    copyItem = createMenuItem(
      copyItem,
      ResourceStrings.getMessage(11)
    );
    copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
      InputEvent.CTRL_MASK, false));     
    findItem = createMenuItem(
      findItem,
      MessageFormat.format(
        ResourceStrings.getMessage(12),
        new String[]{
          ResourceStrings.getMessage(20)
        }
      )
    );
    findItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,
      InputEvent.CTRL_MASK, false));     
    //
    //Navigate
    //
    navigateMenu = createMenu(
      navigateMenu,
      ResourceStrings.getMessage(25)
    );
    homeItem = createMenuItem(
      homeItem,
      ResourceStrings.getMessage(32)
    );
    homeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 
      InputEvent.CTRL_MASK, false));
    backItem = createMenuItem(
      backItem,
      ResourceStrings.getMessage(3)
    );
    backItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 
      InputEvent.CTRL_MASK, false));
    forwardItem = createMenuItem(
      forwardItem,
      ResourceStrings.getMessage(24)
    );
    forwardItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 
      InputEvent.CTRL_MASK, false));
    // Back and forward start disabled until updateMenuStates reports history in either direction.
    backItem.setEnabled(false);
    forwardItem.setEnabled(false);
    //
    //Bookmarks
    //
    bookmarksMenu = createMenu(
      bookmarksMenu,
      ResourceStrings.getMessage(5)
    );
    editBookmarksItem = createMenuItem(
      editBookmarksItem,
      ResourceStrings.getMessage(0)
    );
    addBookmarkItem = createMenuItem(
      addBookmarkItem,
      MessageFormat.format(
        ResourceStrings.getMessage(12),
        new String[]{
          ResourceStrings.getMessage(15)
        }
      )
    );
    //
    //Options
    //
    optionsMenu = createMenu(
      optionsMenu,
      ResourceStrings.getMessage(47)
    );
    preferencesItem = createMenuItem(
      preferencesItem,
      MessageFormat.format(
        ResourceStrings.getMessage(12),
        new String[]{
          ResourceStrings.getMessage(6)
        }
      )
    );
    toggleItem = createCheckBoxItem(
      ResourceStrings.getMessage(60),
      true
    );
    encodingMenu = createMenu(
      encodingMenu,
      ResourceStrings.getMessage(16)
    );
    // Eleven labels and eleven names are added in matching order; initListeners builds one radio
    // item per index, and selectEncodingMenu matches items by this index.
    encodingLabels = new Vector();
    encodingNames = new Vector();
    encodingLabels.addElement(ResourceStrings.getMessage(72));
    encodingLabels.addElement(ResourceStrings.getMessage(73));
    encodingLabels.addElement(ResourceStrings.getMessage(77));
    encodingLabels.addElement(ResourceStrings.getMessage(74));
    encodingLabels.addElement(ResourceStrings.getMessage(76));
    encodingLabels.addElement(ResourceStrings.getMessage(68));
    encodingLabels.addElement(ResourceStrings.getMessage(66));
    encodingLabels.addElement(ResourceStrings.getMessage(70));
    encodingLabels.addElement(ResourceStrings.getMessage(75));
    encodingLabels.addElement(ResourceStrings.getMessage(69));
    encodingLabels.addElement(ResourceStrings.getMessage(67));
    encodingNames.addElement("ISO-8859-1");
    encodingNames.addElement("ISO-8859-2");
    encodingNames.addElement("windows-1250");
    encodingNames.addElement("JISAutoDetect");
    encodingNames.addElement("Shift_JIS");
    encodingNames.addElement("EUC-JP");
    encodingNames.addElement("Big5");
    encodingNames.addElement("GB2312");
    encodingNames.addElement("KSC_5601");
    encodingNames.addElement("EUC-KR");
    // The final entry is the one selected by default and the fallback used by selectEncodingMenu.
    encodingNames.addElement("");
    //
    //Help
    //
    helpMenu = createMenu(
      helpMenu,
      ResourceStrings.getMessage(27)
    );
    helpTopicItem = createMenuItem(
      helpTopicItem,
      ResourceStrings.getMessage(33)
    );
    // Items are attached in order, so the Bookmarks menu ends up with the edit item at index 0,
    // the add item at 1 and the separator at 2, leaving bookmark entries to start at index 3.
    fileMenu.add(openItem);
    fileMenu.add(navigateItem);
    fileMenu.add(printItem);
    fileMenu.addSeparator();
    fileMenu.add(searchItem);
    editMenu.add(copyItem);
    editMenu.add(findItem);
    navigateMenu.add(homeItem);
    navigateMenu.add(backItem);
    navigateMenu.add(forwardItem);
    bookmarksMenu.add(editBookmarksItem);
    bookmarksMenu.add(addBookmarkItem);
    bookmarksMenu.addSeparator();
    optionsMenu.add(preferencesItem);
    optionsMenu.addSeparator();
    optionsMenu.add(toggleItem);
    optionsMenu.addSeparator();
    optionsMenu.add(encodingMenu);
    helpMenu.add(helpTopicItem);
    //
    //Now add the menus to the menubar
    //
    add(fileMenu);
    add(editMenu);
    add(navigateMenu);
    add(bookmarksMenu);
    add(optionsMenu);
    add(helpMenu);
  }

  /**
   * The first '&' marks the mnemonic: it is removed from the label, and the character that
   * followed it now sits at the same index. For example, "&Show" becomes "Show" with mnemonic 'S'.
   */
  private JCheckBoxMenuItem createCheckBoxItem(String label, boolean select)
  {
    int index;
    String textlabel;
    JCheckBoxMenuItem button;

    index = label.indexOf('&');
    if(index != -1)
    {
      textlabel = stripMnemonic(label, index);
      button = new JCheckBoxMenuItem(textlabel, select);
      button.setMnemonic(textlabel.charAt(index));
    } else
        button = new JCheckBoxMenuItem(label, select);
    return(button);
  }

  /**
   * Applies the same '&' rule as createCheckBoxItem, passing the mnemonic through the JMenuItem
   * constructor.
   */
  private JMenuItem createMenuItem(JMenuItem item, String label)
  {
    int index;
    JMenuItem button;
    String labelstring;

    index = label.indexOf('&');
    if(index != -1)
    {
      labelstring = stripMnemonic(label, index);
      button = new JMenuItem(labelstring, labelstring.charAt(index));
    } else
        button = new JMenuItem(label);
    return(button);
  }

  /**
   * Applies the same '&' rule, setting the mnemonic on the new JMenu.
   */
  private JMenu createMenu(JMenu item, String label)
  {
    int index;
    JMenu button;
    String labelstring;

    index = label.indexOf('&');
    if(index != -1)
    {
      labelstring = stripMnemonic(label, index);
      button = new JMenu(labelstring);
      button.setMnemonic(labelstring.charAt(index));
    } else
        button = new JMenu(label);
    return(button);
  }

  /**
   * Removes the single character at index, or returns the label unchanged when index is out of
   * range. For example, ("Fi&nd", 2) gives "Find".
   */
  private String stripMnemonic(String label, int index)
  {
    String newlabel;

    if(index < 0 || index >= label.length())
    {
      newlabel = label;
    } else
      {
        newlabel = label.substring(0, index);
        newlabel = newlabel.concat(label.substring(index + 1));
      }
    return(newlabel);
  }

  /**
   * Names longer than 60 characters are shown as their first 30 characters, "..." and their last
   * 30, but the action command keeps the full name as the bookmark table key.
   */
  private void addBookmarkMenuItem(String displayName)
  {
    JMenuItem item;
    String bookmarkname = displayName;

    if(displayName.length() > MAX_BOOKMARK_TITLE_LENGTH)
    {
      StringBuffer sb;

      sb = new StringBuffer(displayName.substring(0, MAX_BOOKMARK_TITLE_LENGTH
        / 2));
      sb.append("...").append(displayName.substring(displayName.length()
        - MAX_BOOKMARK_TITLE_LENGTH / 2));
      displayName = sb.toString();
    }
    // The first ten entries get a digit prefix, 0 through 9, which also serves as their mnemonic;
    // for example, count 3 gives "3 Intro" with mnemonic '3'. Later entries are indented by three
    // spaces instead.
    if(bookmarkMenuCount < 10)
    {
      item = new JMenuItem(bookmarkMenuCount + " " + displayName,
        Character.forDigit(bookmarkMenuCount, 10));
    } else
        item = new JMenuItem("   " + displayName);
    item.setActionCommand(bookmarkname);
    bookmarksMenu.add(item);
    item.addActionListener(bookmarkMenuListener);
    ++bookmarkMenuCount;
  }

  /**
   * Rebuilds entries from the frame's bookmark table, in enumeration order, up to
   * maxMenuBookmarks. The edit item's enabled state then follows whether any entry was loaded.
   */
  private void loadBookmarks()
  {
    Enumeration e;

    // Restarting the count assumes the old bookmark items are already gone, which refreshBookmarks
    // ensures before calling this method.
    bookmarkMenuCount = 0;
    for(e = getViewerFrame().getBookmarks().keys(); e.hasMoreElements();)
    {
      addBookmarkMenuItem((String)e.nextElement());
      // The limit is checked after adding, so the loop stops as soon as the count reaches
      // maxMenuBookmarks.
      if(bookmarkMenuCount >= maxMenuBookmarks)
        break;
    }
    editBookmarksItem.setEnabled(bookmarkMenuCount > 0);
  }

  /**
   * Post-decrement computes the index before lowering the count. With 3 entries it removes index
   * 5, then 4, then 3, stopping just after the separator at index 2.
   */
  private void refreshBookmarks()
  {
    // bookmark entries follow the two fixed items and the separator
    while(bookmarkMenuCount > 0)
      bookmarksMenu.remove(2 + bookmarkMenuCount--);
    loadBookmarks();
    // Adding stays allowed only while every stored bookmark still fits in the menu.
    canAddBookmark = getViewerFrame().getBookmarks().size() <= maxMenuBookmarks;
  }

  /**
   * The listener has to exist before loadBookmarks, because addBookmarkMenuItem attaches it to
   * each new item.
   */
  private void initBookmarkListener()
  {
    bookmarkMenuListener = new BookmarkMenuListener(this);
    loadBookmarks();
  }

  private void initListeners()
  {
    menuListener = new MenuItemListener(this);
    openItem.addActionListener(menuListener);
    navigateItem.addActionListener(menuListener);
    printItem.addActionListener(menuListener);
    searchItem.addActionListener(menuListener);
    copyItem.addActionListener(menuListener);
    findItem.addActionListener(menuListener);
    homeItem.addActionListener(menuListener);
    backItem.addActionListener(menuListener);
    forwardItem.addActionListener(menuListener);
    editBookmarksItem.addActionListener(menuListener);
    addBookmarkItem.addActionListener(menuListener);
    preferencesItem.addActionListener(menuListener);
    toggleItem.addActionListener(menuListener);
    helpTopicItem.addActionListener(menuListener);
    // The encoding radio items are built here from the lists filled in buildMenus. A ButtonGroup
    // keeps only one of them selected, and the last one starts selected.
    encodingListener = new EncodingMenuListener(this);
    int i;
    ButtonGroup encodingGroup;
    JRadioButtonMenuItem item;
    int j;

    item = null;
    encodingGroup = new ButtonGroup();
    j = encodingNames.size();
    for(i = 0; i < j; i++)
    {
      item = new JRadioButtonMenuItem((String)encodingLabels.elementAt(i), i
        == j - 1);
      item.addActionListener(encodingListener);
      encodingGroup.add(item);
      encodingMenu.add(item);
      // Separators after indices 2, 5, 7 and 9 split the eleven items into groups of 3, 3, 2, 2
      // and 1.
      if(i == 2 || i == 5 || i == 7 || i == 9)
        encodingMenu.addSeparator();
      if(i == j - 1)
        item.setSelected(true);
    }
  }

  protected int getMaxMenuBookmarks()
  { return maxMenuBookmarks; }

  /**
   * Values outside 10 to 50 are silently ignored. An accepted value rebuilds the menu at once,
   * which needs the viewer frame to be set already.
   */
  protected void setMaxMenuBookmarks(int numbookmarks)
  {
    if(numbookmarks >= 10 && numbookmarks <= 50)
    {
      maxMenuBookmarks = numbookmarks;
      refreshBookmarks();
    }
  }

  protected ViewerFrame getViewerFrame()
  { return viewerFrame; }

  /**
   * Bookmarks are loaded only when no bookmark listener exists, which means on the first call or
   * after close; later calls just swap the frame.
   */
  protected void setViewerFrame(ViewerFrame viewerFrame)
  {
    this.viewerFrame = viewerFrame;
    if(bookmarkMenuListener == null)
      initBookmarkListener();
  }

  /**
   * Each item's action command defaults to its label, so each label's position in encodingLabels
   * is compared with the position of charSetName in encodingNames. For example, "Shift_JIS" is at
   * index 4, which selects the item labelled with encodingLabels[4].
   */
  protected void selectEncodingMenu(String charSetName)
  {
    AbstractButton item;
    int index;
    int currencode;
    int j;

    index = -1;
    currencode = -1;
    j = encodingMenu.getItemCount();
    item = null;
    index = encodingNames.indexOf(charSetName);
    if(index > -1)
    {
      // The item count includes the four separators, which appear as null items and are skipped.
      for(int i = 0; i < j; i++)
      {
        item = (AbstractButton)encodingMenu.getItem(i);
        if(item != null)
        {
          currencode = encodingLabels.indexOf(item.getActionCommand());
          if(currencode == index)
            break;
        }
      }
    }
    // An unknown name, or a loop that finds no matching item, selects the last menu entry, which
    // is the final radio item.
    if(index < 0 || index != currencode)
      item = (AbstractButton)encodingMenu.getItem(j - 1);
    item.setSelected(true);
  }

  protected void close()
  { removeListeners(); }

  protected void updateMenuStates(boolean backEnabled, boolean forwardEnabled)
  {
    backItem.setEnabled(backEnabled);
    forwardItem.setEnabled(forwardEnabled);
  }

  /**
   * Defaults are set before the menus are built. The bookmark entries stay empty until
   * setViewerFrame is called.
   */
  public HelpMenu()
  {
    maxMenuBookmarks = 10;
    canAddBookmark = true;
    lastGoToTarget = null;
    buildMenus();
    initListeners();
  }
}
