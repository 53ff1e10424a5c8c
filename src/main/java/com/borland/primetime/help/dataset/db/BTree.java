package com.borland.primetime.help.dataset.db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * An ordered key file kept in memory as a sorted list of value arrays and handed whole to its
 * storage on save. Keys are ordered by element 0, then 1 and so on; equal keys are allowed.
 */
public class BTree {
  private Storage storage;
  private String name;
  private Key key;
  private Vector keys = new Vector();
  private int cursor;

  public BTree(Storage storage, String name, KeyElement[] elements, boolean create) throws IOException {
    this.storage = storage;
    this.name = name;
    key = new Key(elements);
    if (!create) {
      byte[] data = storage.get(name);
      if (data == null)
        throw new IOException("No tree " + name);
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
      // The stored form is a key count, then each key's elements in element order, as save writes
      // them.
      for (int n = in.readInt(); n > 0; n--) {
        Object[] v = new Object[elements.length];
        for (int i = 0; i < v.length; i++)
          v[i] = elements[i].read(in);
        keys.addElement(v);
      }
    }
  }

  public Key getKey() {
    return key;
  }

  public int getKeyCount() {
    return keys.size();
  }

  /**
   * The first position whose first count elements are not less than the key's (or, with after,
   * greater than them).
   */
  private int search(int count, boolean after) {
    int lo = 0, hi = keys.size();
    while (lo < hi) {
      // For stored keys 1, 3, 3, 5 and key 3 the result is position 1, or 3 with after.
      int mid = (lo + hi) / 2;
      int c = key.compare((Object[])keys.elementAt(mid), count);
      if (c > 0 || (after && c == 0))
        lo = mid + 1;
      else
        hi = mid;
    }
    return lo;
  }

  /**
   * Inserts a copy of the key's values after any equal keys.
   */
  public void addKey() {
    // The clone keeps later setElement calls on the shared key from changing the stored entry.
    keys.insertElementAt(key.values.clone(), search(key.values.length, true));
  }

  public int findKey() {
    int pos = search(1, false);
    if (pos < keys.size() && key.compare((Object[])keys.elementAt(pos), 1) == 0) {
      readKey(pos);
      return Key.FOUND_EXACT;
    }
    // On a miss element 0 keeps the searched value and the rest go back to their empty values.
    key.clear(1);
    return Key.FOUND_NOTHING;
  }

  public int findKeyPosition() {
    int pos = search(1, false);
    if (pos < keys.size()) {
      readKey(pos);
      return pos;
    }
    key.clear(1);
    return -1;
  }

  public int nextKey() {
    // cursor is the position last read, so nextKey stops after the last key.
    if (cursor + 1 >= keys.size())
      return Key.FOUND_NOTHING;
    readKey(cursor + 1);
    return Key.FOUND_EXACT;
  }

  public void readKey(int position) {
    cursor = position;
    key.fill((Object[])keys.elementAt(position));
  }

  public void save() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeInt(keys.size());
    for (int n = 0; n < keys.size(); n++) {
      Object[] v = (Object[])keys.elementAt(n);
      for (int i = 0; i < v.length; i++)
        key.elements[i].write(out, v[i]);
    }
    // The bytes reach the file only when the storage is closed.
    storage.put(name, bytes.toByteArray());
  }
}
