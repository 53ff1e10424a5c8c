/*
 * Builds and reads the contents database, one storage file ending in "_toc.dat" that holds three
 * trees. create starts empty trees with the counter at 0, and each add writes one row to all three
 * trees under the same counter value, which links a node to its topic and url rows. save hands
 * each tree's bytes to the storage and then closes it, which is the step that writes the file.
 */
package com.borland.primetime.help.helpdb;

import com.borland.primetime.help.dataset.db.BTree;
import com.borland.primetime.help.dataset.db.IntKeyElement;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.dataset.db.KeyElement;
import com.borland.primetime.help.dataset.db.Storage;
import com.borland.primetime.help.dataset.db.StringKeyElement;

import java.io.FileNotFoundException;

/**
 * The contents: "Node" holds sequence, level (0 = top), title and topic id of each node in order;
 * "Topic" maps a topic id to a url index and "Url" a url index to a file id and a ref.
 */
public class DbToc implements Db {
  public BTree nodeTree, topicTree, urlTree;
  private Storage storage;
  private int counter;

  private void init(String indexRoot, String bookTitle, boolean create) throws Exception {
    // The same flag is passed for create and writable, so a database that was only opened is never
    // written back when it is closed.
    storage = new Storage(indexRoot + bookTitle + "_toc.dat", 4, create, create);
    nodeTree = new BTree(storage, "Node", new KeyElement[] { new IntKeyElement(), new IntKeyElement(),
      new StringKeyElement(), new StringKeyElement() }, create);
    topicTree = new BTree(storage, "Topic", new KeyElement[] { new StringKeyElement(), new IntKeyElement() },
      create);
    urlTree = new BTree(storage, "Url", new KeyElement[] { new IntKeyElement(), new IntKeyElement(),
      new StringKeyElement() }, create);
  }

  public void create(String indexRoot, String bookTitle) {
    try {
      init(indexRoot, bookTitle, true);
      counter = 0;
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  public void open(String indexRoot, String bookTitle) {
    try {
      init(indexRoot, bookTitle, false);
    } catch(FileNotFoundException fnfex) {
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds a node; its sequence number is also its url index.
   */
  public void add(int level, String title, String topicId, int fileId, String ref) {
    Key key = nodeTree.getKey();
    key.setElement(0, counter);
    key.setElement(1, level);
    key.setElement(2, title);
    key.setElement(3, topicId);
    nodeTree.addKey();
    key = topicTree.getKey();
    key.setElement(0, topicId);
    key.setElement(1, counter);
    topicTree.addKey();
    key = urlTree.getKey();
    // The post-increment gives the url row the same number as the node and topic rows and only
    // then moves the counter on: the first add uses 0 in all three trees and leaves the counter at
    // 1.
    key.setElement(0, counter++);
    key.setElement(1, fileId);
    key.setElement(2, ref);
    urlTree.addKey();
  }

  public void save() {
    try {
      nodeTree.save();
      topicTree.save();
      urlTree.save();
      // The trees' save calls only replace blocks in memory; without this close the file on disk
      // would stay as it was.
      close();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  public void close() {
    try { if (storage != null) storage.close(); }
    catch(Exception e) { e.printStackTrace(); }
  }
}
