/*
 * Checks the help databases at two levels. Opening a product that does not exist leaves every tree
 * of DbSearch, DbToc and DbUrlList null. A search database built with an English collator keeps
 * its tokens in collation order, and it lists each word's ids in urlidTree.
 */
package com.borland.primetime.help.helpdb;

import static org.junit.Assert.*;

import com.borland.primetime.help.dataset.db.Key;

import java.io.File;
import java.nio.file.Files;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Locale;

import org.junit.Test;

public class DbSearchTest {
  @Test public void openOfMissingDatabaseLeavesTreesNull() throws Exception {
    String root = Files.createTempDirectory("db") + File.separator;
    DbSearch search = new DbSearch(null, Locale.ENGLISH);
    search.open(root, "none");
    DbToc toc = new DbToc();
    toc.open(root, "none");
    DbUrlList urls = new DbUrlList();
    urls.open(root, "none");
    assertTrue(search.tokenTree == null && search.urlidTree == null && toc.nodeTree == null
      && toc.topicTree == null && toc.urlTree == null && urls.idTree == null);
  }

  @Test public void collatorOrdersAndFindsWords() throws Exception {
    String root = Files.createTempDirectory("db") + File.separator;
    RuleBasedCollator collator = (RuleBasedCollator)Collator.getInstance(Locale.ENGLISH);
    DbSearch db = new DbSearch(collator, Locale.ENGLISH);
    db.create(root, "c");
    // zebra is set twice, at positions 0 and 3, and É sorts with e under the English collator.
    String[] words = { "zebra", "\u00c9clair", "apple", "zebra" };
    for (int i = 0; i < words.length; i++)
      db.set(words[i].toCharArray(), words[i].length(), i);
    db.save();

    db = new DbSearch(collator, Locale.ENGLISH);
    db.open(root, "c");
    Key k = db.tokenTree.getKey();
    String all = "";
    for (int i = 0; i < db.tokenTree.getKeyCount(); i++) {
      db.tokenTree.readKey(i);
      all += k.getStringElement(1) + " ";
    }
    // Element 1 holds the word's text, and the duplicate zebra appears only once among the tokens.
    assertEquals("apple \u00c9clair zebra ", all);
    // Element 0 of a token key holds collation key bytes, so a lookup has to set bytes, not text.
    // d falls between apple and Éclair, so its position is 1.
    byte[] d = collator.getCollationKey("d").toByteArray();
    k.setElement(0, d, d.length, true);
    assertEquals(1, db.tokenTree.findKeyPosition());
    Key u = db.urlidTree.getKey();
    // zebra, set first, has id 0 in element 0; its entries carry 0 and 3, the positions passed to
    // set.
    u.setElement(0, 0);
    db.urlidTree.findKey();
    assertEquals(0, u.getIntElement(1));
    db.urlidTree.nextKey();
    assertEquals(3, u.getIntElement(1));
  }
}
