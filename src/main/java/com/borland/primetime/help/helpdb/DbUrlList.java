package com.borland.primetime.help.helpdb;

import com.borland.primetime.help.dataset.db.BTree;
import com.borland.primetime.help.dataset.db.IntKeyElement;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.dataset.db.KeyElement;
import com.borland.primetime.help.dataset.db.Storage;
import com.borland.primetime.help.dataset.db.StringKeyElement;

import java.io.FileNotFoundException;

/**
 * The help set's files: tree "Id" keyed by file id, holding the path under the help base, the
 * book id and the title.
 */
public class DbUrlList implements Db {
  public BTree idTree;
  private Storage storage;
  private int counter;

  private void init(String indexRoot, String bookTitle, boolean create) throws Exception {
    // create is also the writable flag, so an opened list is never written back.
    storage = new Storage(indexRoot + bookTitle + "_url.dat", 4, create, create);
    idTree = new BTree(storage, "Id", new KeyElement[] { new IntKeyElement(), new StringKeyElement(),
      new StringKeyElement(), new StringKeyElement() }, create);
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
      // A missing file is ignored and idTree stays null, which HelpViewer checks before a lookup.
      init(indexRoot, bookTitle, false);
    } catch(FileNotFoundException fnfex) {
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds a file and gives its id; ids run 0, 1, 2 ... in the order of the calls.
   */
  public int add(String path, String book, String title) {
    Key key = idTree.getKey();
    // The id is element 0, the only element findKey matches on.
    key.setElement(0, counter);
    key.setElement(1, path);
    key.setElement(2, book);
    key.setElement(3, title);
    idTree.addKey();
    return counter++;
  }

  public void save() {
    try {
      idTree.save();
      // The trees reach disk only through this close.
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
