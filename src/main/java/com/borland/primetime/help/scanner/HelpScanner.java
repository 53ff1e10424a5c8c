package com.borland.primetime.help.scanner;

import com.borland.primetime.help.helpdb.DbSearch;
import com.borland.primetime.help.helpdb.DbToc;
import com.borland.primetime.help.helpdb.DbUrlList;
import com.borland.primetime.help.viewer.HelpSystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * The indexer: reads the books listed in <helpBase>/books.txt and writes the url list, contents,
 * search and index databases of the help set. Each instance collects one page while it is parsed.
 */
public class HelpScanner extends HTMLEditorKit.ParserCallback {
  private String title;
  private String keywords;
  private StringBuffer text = new StringBuffer();
  private boolean inTitle;

  public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
    if (tag == HTML.Tag.TITLE) {
      inTitle = true;
      // The title starts empty at its tag, so a page with a title tag never gives a null title.
      title = "";
    }
  }

  public void handleEndTag(HTML.Tag tag, int pos) {
    if (tag == HTML.Tag.TITLE)
      inTitle = false;
  }

  public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
    if (tag == HTML.Tag.META && "keywords".equalsIgnoreCase((String)attributes.getAttribute(HTML.Attribute.NAME)))
      keywords = (String)attributes.getAttribute(HTML.Attribute.CONTENT);
  }

  public void handleText(char[] data, int pos) {
    // Title text also goes into the page text below, so its words are searched too.
    if (inTitle)
      title += new String(data);
    // The space keeps words of adjacent text runs apart.
    text.append(data).append(' ');
  }

  /**
   * Puts each word of the page (title and text) once into the search database.
   */
  private void addWords(DbSearch search, int fileId) {
    Vector seen = new Vector();
    // Splits on anything not a letter or decimal digit. Text starting with a separator gives an
    // empty first word, which is passed on too.
    String[] words = text.toString().split("[^\\p{L}\\p{Nd}]+");
    for (int i = 0; i < words.length; i++) {
      // Words are compared lowercased, so "Help" and "help" count once, stored with the first
      // spelling seen.
      if (!seen.contains(words[i].toLowerCase())) {
        seen.addElement(words[i].toLowerCase());
        search.set(words[i].toCharArray(), words[i].length(), fileId);
      }
    }
  }

  public static void main(String[] args) throws IOException {
    if (args.length < 1) { System.out.println("Usage: HelpScanner <helpBase> [product]"); System.exit(1); }
    String product = args.length > 1 ? args[1] : new HelpSystem().getProductName();
    String base = args[0] + File.separator;
    DbUrlList urlList = new DbUrlList();
    DbToc toc = new DbToc();
    DbSearch search = new DbSearch(null, Locale.getDefault());
    DbSearch index = new DbSearch(null, Locale.getDefault());
    urlList.create(base, product);
    toc.create(base, product);
    search.create(base, product);
    // The index is a second search database whose name has "_index" after the product name.
    index.create(base, product + "_index");

    BufferedReader books = new BufferedReader(new FileReader(base + "books.txt"));
    String line;
    while ((line = books.readLine()) != null) {
      // Blank lines and lines starting with // are skipped, as in HelpViewer.openStore.
      if (line.trim().length() == 0 || line.startsWith("//"))
        continue;
      BookEntry book = new BookEntry(base, line);
      Vector files = book.getBookFileList();
      for (int i = 0; i < files.size(); i++) {
        String path = book.getBookPath() + files.elementAt(i);
        HelpScanner page = new HelpScanner();
        Reader in = new FileReader(base + path);
        // true ignores a charset declared in the page instead of stopping the parse.
        new ParserDelegator().parse(in, page, true);
        in.close();
        String title = page.title == null ? new File(path).getName() : page.title.trim();
        // The file id is needed first, as the contents and index entries refer to it.
        int fileId = urlList.add(path, book.getBookTitle(), title);
        if (book.addToToc())
          toc.add(i == 0 ? 0 : 1, title, path, fileId, "");
        if (book.addToIndex()) {
          // Keywords are split at commas and keep their spaces. Without meta keywords the title is
          // the one keyword.
          StringTokenizer st = new StringTokenizer(page.keywords == null ? title : page.keywords, ",");
          while (st.hasMoreTokens()) {
            char[] keyword = st.nextToken().toCharArray();
            index.set(keyword, keyword.length, fileId);
          }
        }
        if (book.addToSearch())
          page.addWords(search, fileId);
      }
    }
    books.close();
    // Each save closes its file, so every add must come before.
    urlList.save();
    toc.save();
    search.save();
    index.save();
  }
}
