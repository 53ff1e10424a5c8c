package com.borland.primetime.help.viewer;

import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbSearch;
import com.borland.primetime.help.helpdb.DbToc;
import com.borland.primetime.help.helpdb.DbUrlList;
import com.borland.primetime.help.scanner.BookEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

/**
 * Holds the databases of one help set and shows its pages in a browser.
 */
public class HelpViewer {
  DbToc dbToc;
  DbUrlList dbUrlList;
  DbSearch dbSearch;
  DbSearch dbIndex;
  private Vector books = new Vector();
  private String helpBase;
  private String productName;
  private HtmlBrowser browser;

  public HelpViewer(String helpBase, String productName) {
    this.helpBase = helpBase;
    this.productName = productName;
  }

  /**
   * A missing database leaves its trees null, so the pane built on it stays empty; a missing
   * books.txt leaves no books.
   */
  void openStore() {
    String root = helpBase + File.separator;
    dbUrlList = new DbUrlList();
    dbUrlList.open(root, productName);
    dbToc = new DbToc();
    dbToc.open(root, productName);
    dbSearch = new DbSearch(null, Locale.getDefault());
    dbSearch.open(root, productName);
    dbIndex = new DbSearch(null, Locale.getDefault());
    // The same "_index" name that HelpScanner writes the index under.
    dbIndex.open(root, productName + "_index");
    try {
      // FileReader reads books.txt in the platform's default charset.
      BufferedReader in = new BufferedReader(new FileReader(new File(helpBase, "books.txt")));
      String line;
      while ((line = in.readLine()) != null) {
        BookEntry book = line.trim().equals("") || line.startsWith("//") ? null : new BookEntry(helpBase, line);
        // a short line gives an empty entry
        if (book != null && book.size() > 0)
          books.addElement(book);
      }
      in.close();
    }
    catch (IOException e) {
    }
  }

  HtmlBrowser getBrowser() {
    return browser;
  }

  void setBrowser(HtmlBrowser browser) {
    this.browser = browser;
  }

  void navigateTo(String location) {
    navigateTo(location, browser);
  }

  /**
   * A location without a protocol is a file, taken under the help base unless its path is
   * absolute; a part after '#' is the anchor.
   */
  void navigateTo(String location, HtmlBrowser browser) {
    // A protocol needs a letter and at least one more scheme character before ':'. A one-letter
    // drive such as "C:\x" stays a file.
    if (!location.matches("[A-Za-z][\\w+.-]+:.*")) {
      int i = location.indexOf('#');
      File file = new File(i < 0 ? location : location.substring(0, i));
      if (!file.isAbsolute())
        file = new File(helpBase, file.getPath());
      // The anchor goes after the file's URI: "a/b.html#x" gives the URI of a/b.html under the
      // help base plus "#x".
      location = file.toURI() + (i < 0 ? "" : location.substring(i));
    }
    browser.navigateTo(location);
  }

  /**
   * Shows a file of the url list, at the anchor ref when it is not empty.
   */
  void navigateTo(int fileId, String ref) {
    // With no url list a file id leads nowhere.
    if (dbUrlList.idTree == null)
      return;
    Key key = dbUrlList.idTree.getKey();
    key.setElement(0, fileId);
    // findKey matches element 0 only and fills the other elements from the stored key. Element 1
    // is the path.
    if (dbUrlList.idTree.findKey() == Key.FOUND_EXACT)
      navigateTo(ref.equals("") ? key.getStringElement(1) : key.getStringElement(1) + "#" + ref);
  }

  /**
   * Returns the jar name of the book with this id, or null when there is no such book.
   */
  public String getArchive(String bookId) {
    for (int i = 0; i < books.size(); i++)
      if (((Vector)books.elementAt(i)).elementAt(0).equals(bookId))
        return (String)((Vector)books.elementAt(i)).elementAt(3);
    return null;
  }

  /**
   * Returns the path of the book holding a file given by its path under the help base, or null.
   */
  public String getArchiveDirectoryFromFile(String fileName) {
    // Paths are compared with '/' separators whatever the platform. The first book whose path is a
    // prefix is the one returned.
    fileName = fileName.replace(File.separatorChar, '/');
    for (int i = 0; i < books.size(); i++) {
      String path = (String)((Vector)books.elementAt(i)).elementAt(1);
      if (fileName.startsWith(path))
        return path;
    }
    return null;
  }
}
