/*
 * Writes five keys made of a string and an int to a temporary key file, saves it, and reopens the
 * file from the same path. The test then checks the sort order and how findKey, nextKey and
 * findKeyPosition fill the shared key object on a hit, on a miss and past the end.
 */
package com.borland.primetime.help.dataset.db;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

public class BTreeTest {
  @Test public void keyFileRules() throws Exception {
    String path = File.createTempFile("keys", ".dat").getPath();
    KeyElement[] elements = { new StringKeyElement(), new IntKeyElement() };
    Storage storage = new Storage(path, 4, true, true);
    BTree tree = new BTree(storage, "T", elements, true);
    Key k = tree.getKey();
    String[] words = { "pear", "apple", "pear", "fig", "pear" };
    int[] numbers = { 2, 9, 1, 5, 2 };
    for (int i = 0; i < words.length; i++) {
      k.setElement(0, words[i]);
      k.setElement(1, numbers[i]);
      tree.addKey();
    }
    tree.save();
    storage.close();

    tree = new BTree(new Storage(path, 4, false, false), "T", elements, false);
    k = tree.getKey();
    String all = "";
    for (int i = 0; i < tree.getKeyCount(); i++) {
      tree.readKey(i);
      all += k.getStringElement(0) + k.getIntElement(1) + " ";
    }
    // Keys read back are sorted by word and then by number, and the duplicate pear2 is stored
    // twice.
    assertEquals("apple9 fig5 pear1 pear2 pear2 ", all);

    k.setElement(0, "pear");
    // With only the word set, findKey lands on the first pear key (number 1). nextKey then walks
    // the remaining pear keys and returns FOUND_NOTHING after the last one.
    assertEquals(Key.FOUND_EXACT, tree.findKey());
    assertEquals(1, k.getIntElement(1));
    assertEquals(Key.FOUND_EXACT, tree.nextKey());
    assertEquals(Key.FOUND_EXACT, tree.nextKey());
    assertEquals(2, k.getIntElement(1));
    assertEquals(Key.FOUND_NOTHING, tree.nextKey());

    k.setElement(0, "grape");
    // A miss leaves the searched word in the key and sets the number to -1.
    assertEquals(Key.FOUND_NOTHING, tree.findKey());
    assertEquals("grape", k.getStringElement(0));
    assertEquals(-1, k.getIntElement(1));

    k.setElement(0, "b");
    // b sorts after apple and before fig, so it gives position 1 and loads fig into the key. zz is
    // past every key, so it gives -1 and a number of -1.
    assertEquals(1, tree.findKeyPosition());
    assertEquals("fig", k.getStringElement(0));
    k.setElement(0, "zz");
    assertEquals(-1, tree.findKeyPosition());
    assertEquals(-1, k.getIntElement(1));
  }
}
