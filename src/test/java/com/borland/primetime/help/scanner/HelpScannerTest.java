/*
 * Checks what HelpScanner builds for the sample help set. The URL list has five files, with each
 * file's path, book and title. The contents database links files to topic entries, and its nodes
 * carry nesting levels. The search and index databases map words to file ids. BookEntry reads the
 * fields of a book line.
 */
package com.borland.primetime.help.scanner;

import static org.junit.Assert.*;

import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbSearch;
import com.borland.primetime.help.helpdb.DbToc;
import com.borland.primetime.help.helpdb.DbUrlList;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Vector;

import org.junit.Test;

public class HelpScannerTest {
  /** The file ids under a word, read as SearchPanel.findTopics reads them. */
  static Vector ids(DbSearch db, String word) {
    Key tk = db.tokenTree.getKey(), uk = db.urlidTree.getKey();
    tk.setElement(0, word.toLowerCase());
    // Element 2 of the token key loaded by the lookup is used as the word id.
    db.tokenTree.findKeyPosition();
    int id = tk.getIntElement(2);
    uk.setElement(0, id);
    Vector v = new Vector();
    if (db.urlidTree.findKey() == Key.FOUND_EXACT) {
      // Collects element 1 of each urlidTree key while element 0 still equals the id; the loop
      // also stops when nextKey is no longer an exact hit.
      do v.add(uk.getIntElement(1)); while (db.urlidTree.nextKey() == Key.FOUND_EXACT && uk.getIntElement(0) == id);
    }
    return v;
  }

  @Test public void indexesSampleHelpSet() throws Exception {
    String base = SampleHelpSet.indexed() + File.separator;
    DbUrlList urls = new DbUrlList();
    urls.open(base, "sample");
    // Each of the five files has a key; id 2 holds its path, book directory and title in elements
    // 1 to 3.
    assertEquals(5, urls.idTree.getKeyCount());
    Key u = urls.idTree.getKey();
    u.setElement(0, 2);
    assertEquals(Key.FOUND_EXACT, urls.idTree.findKey());
    assertEquals(Arrays.asList("guide/search.html", "guide", "Searching Help"),
      Arrays.asList(u.getStringElement(1), u.getStringElement(2), u.getStringElement(3)));

    DbToc toc = new DbToc();
    toc.open(base, "sample");
    Key tk = toc.topicTree.getKey(), uk = toc.urlTree.getKey(), nk = toc.nodeTree.getKey();
    // The topic tree maps a file path to an id, and that id is then looked up in the URL tree; for
    // start.html the entry holds 1 and an empty string.
    tk.setElement(0, "guide/start.html");
    toc.topicTree.findKey();
    uk.setElement(0, tk.getIntElement(1));
    toc.urlTree.findKey();
    assertEquals(1, uk.getIntElement(1));
    assertEquals("", uk.getStringElement(2));
    int[] levels = new int[5];
    for (int i = 0; i < 5; i++) {
      toc.nodeTree.readKey(i);
      levels[i] = nk.getIntElement(1);
    }
    // Element 1 of each of the first five node keys is its level, giving two top-level nodes
    // followed by their children.
    assertEquals("[0, 1, 1, 0, 1]", Arrays.toString(levels));

    DbSearch search = new DbSearch(null, Locale.getDefault());
    search.open(base, "sample");
    // viewer appears in files 0, 1, 3 and 4, and both appears only in file 2.
    assertEquals(Arrays.asList(0, 1, 3, 4), ids(search, "viewer"));
    assertEquals(Arrays.asList(2), ids(search, "both"));
    search.tokenTree.getKey().setElement(0, "the");
    // the is looked up by exact match and has no token in the search tree.
    assertEquals(Key.FOUND_NOTHING, search.tokenTree.findKey());

    DbSearch index = new DbSearch(null, Locale.getDefault());
    // sample_index is a second word database built alongside sample; in it help lists files 0 to
    // 2.
    index.open(base, "sample_index");
    assertEquals(Arrays.asList(0, 1, 2), ids(index, "help"));
    assertEquals(1, ids(index, "options").size());
  }

  @Test public void bookEntryLines() throws Exception {
    String base = SampleHelpSet.indexed() + File.separator;
    // A seven-field line fills every field. The three flags t, f and t set addToToc, addToIndex
    // and addToSearch in that order. The book path gets a trailing slash.
    BookEntry full = new BookEntry(base, "guide|guide|guide.bfl|guide.jar|t|f|t");
    assertEquals(7, full.size());
    assertEquals("guide/", full.getBookPath());
    assertEquals("guide.jar", full.getJarFileName());
    assertTrue(full.addToToc() && !full.addToIndex() && full.addToSearch());
    assertEquals(Arrays.asList("index.html", "start.html", "search.html"), full.getBookFileList());

    // A two-field line reports size 0 but still yields a book path, and its flags read false.
    BookEntry shortLine = new BookEntry(base, "ref|ref");
    assertEquals(0, shortLine.size());
    assertEquals("ref/", shortLine.getBookPath());
    assertFalse(shortLine.addToToc());

    Vector scanned = new BookEntry(base, "ref|ref|ref.bfl|ref.jar|t|t|t").getBookFileList();
    // ref's file list is sorted before the comparison, so the order it comes back in does not
    // matter.
    Collections.sort(scanned);
    assertEquals(Arrays.asList("commands.html", "options.html"), scanned);
  }
}
