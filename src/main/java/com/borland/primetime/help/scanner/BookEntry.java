/*
 * Describes one help book parsed from a pipe separated line and stores its fields as the elements
 * of the vector itself. The list of the book's html files is built only when first requested. It
 * comes from the lines of the named .bfl file when that file exists, or otherwise from a walk of
 * the book directory for html files. The addTo methods expose flags saying whether the book goes
 * into the table of contents, the index and the search.
 */
package com.borland.primetime.help.scanner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Encapsulates book data read from Book File List
 */
public class BookEntry extends java.util.Vector {

  private Vector bookFileList;
  private Boolean searchFlag;
  private Boolean indexFlag;
  private Boolean tocFlag;
  private String jarFileName;
  private String bflFileName;
  private String bookPath;
  private String bookTitle;
  private String docRoot = new String();
  /**
   * Reads book list stored in .bfl file
   * Ignores empty lines, lines starting with // or ..
   */
  private void readBookList(File bfl) {
    String htmlFilename;
    // Lines are decoded with the encoding named by the file.encoding system property. On a read
    // error a message is printed, and the lines read so far stay in the list.
    String enc = System.getProperty("file.encoding");
    try (BufferedReader input = new BufferedReader(new InputStreamReader(new FileInputStream(bfl), enc))) {
      while ( ( htmlFilename = input.readLine() ) != null) {
        // Ignored lines are skipped before being added, so blanks never reach the file list.
        // skip blank lines, comment lines and lines starting with ..
        if (htmlFilename.length() == 0)
          continue;
        if (htmlFilename.startsWith("//"))
          continue;
        if (htmlFilename.startsWith(".."))
          continue;

        bookFileList.addElement(htmlFilename);
      }     
    }
    catch (java.io.IOException exc) {          
      System.out.println("Io Exception on opening book list file " + bfl.getAbsolutePath());
    }
  }

  /**
   * Collects all the .html files in book directory
   * (if no bfl file has been found)
   */
  private void collectHtmlFiles(File file, String prefix) {
    boolean collectFiles = file.isDirectory();
    String[] list = null;
    int len = 0;
    
    // A separator is added only to a non-empty prefix. Top-level files therefore carry no leading
    // separator, while b.html inside directory sub becomes sub, a separator and b.html.
    if (prefix.trim().length() > 0)
      prefix += File.separator;
// If directory contains bfl file do not collect html files from it
    if (collectFiles == true)
    {
      list = file.list();
      len = list.length;
      for (int i = 0; i < len; i++) {
        if (list[i].endsWith(".bfl"))
        {
          collectFiles = false;
        }
      }
    }

    if (collectFiles == true)
    {
      if (list != null) {
        for (int i = 0; i < len; i++) {
          if (list[i].endsWith(".html"))
          {
            bookFileList.addElement(prefix + list[i]);
          }
          else
          {
            File f = new File(file, list[i]);
            if (f.isDirectory())
              collectHtmlFiles(f, prefix + f.getName());
          }
        }
      }
    }
  }

  private void scanBookDirectory() {
    File rootDir = new File(docRoot, bookPath);
    collectHtmlFiles(rootDir, new String());
  }

  /**
   * Fixes the positional layout of the vector: title, path, .bfl name, jar name, then the toc,
   * index and search flags.
   */
  private void fillVector() {
    add(bookTitle);
    add(bookPath);
    add(bflFileName);
    add(jarFileName);
    add(tocFlag);
    add(indexFlag);
    add(searchFlag);
  }

  /**
   * Loads the book's file list from its .bfl file,
   * or scans the book directory if that file is missing.
   */
  private void loadBookFileList() {
    bookFileList = new Vector();
    // The .bfl path is docRoot, then bookPath, which the constructor ends with a slash, followed
    // by the .bfl file name.
    File bookPathFile = new File(docRoot, bookPath + bflFileName);
    if (bookPathFile.exists()) {
      readBookList(bookPathFile);
    }
    else {
      System.out.println("Missing bfl file: " + bookPathFile.getAbsolutePath());
      scanBookDirectory();
    }
  }

  protected boolean addToSearch() {
    return searchFlag.booleanValue();
  }

  protected boolean addToIndex() {
    return indexFlag.booleanValue();
  }

  protected boolean addToToc() {
    return tocFlag.booleanValue();
  }

  protected String getJarFileName() {
    return jarFileName;
  }

  protected String getBookPath() {
    return bookPath;
  }

  protected String getDocRoot() {
    return docRoot;
  }

  protected String getBookTitle() {
    return bookTitle;
  }

  protected Vector getBookFileList() {
    // The list is built on the first call, and the same vector is returned on every later call.
    if (bookFileList == null) {
      loadBookFileList();
    }
    return bookFileList;
  }
 
  public BookEntry(String nDocRoot, String str) {
    bookTitle = new String();
    bookPath = new String();
    bflFileName = new String();
    jarFileName = new String();
    tocFlag = Boolean.FALSE;
    indexFlag = Boolean.FALSE;
    searchFlag = Boolean.FALSE;
    bookFileList = null;
    docRoot = nDocRoot;
    // The line holds the title, path, .bfl name, jar name and three flags separated by |, as in
    // Guide|guide|guide.bfl|guide.jar|t|f|t. Only an exact t sets a flag.
    StringTokenizer tk = new StringTokenizer(str, "|"); // without space delimiter
    try {
      bookTitle = tk.nextToken();
      bookPath = tk.nextToken();
      if (!bookPath.endsWith("/"))
        bookPath += "/";
      bflFileName = tk.nextToken();
      jarFileName = tk.nextToken();      
      tocFlag = tk.nextToken().equals("t") ? Boolean.TRUE : Boolean.FALSE;
      indexFlag = tk.nextToken().equals("t") ? Boolean.TRUE : Boolean.FALSE;
      searchFlag = tk.nextToken().equals("t") ? Boolean.TRUE : Boolean.FALSE;
      bookFileList = null; 
      fillVector();
    }
    catch (NoSuchElementException nsee) {
      System.out.println("Incorrect book file list entry: " + str);
    }
  }

  public BookEntry() {
    bookTitle = new String();
    bookPath = new String();
    bflFileName = new String();
    jarFileName = new String();
    tocFlag = Boolean.FALSE;
    indexFlag = Boolean.FALSE;
    searchFlag = Boolean.FALSE;
    bookFileList = null;
    // Unlike a bad parsed line, an entry made this way still fills the vector, with empty strings
    // and false flags.
    fillVector();
  }

}
