/*
 * Holds named blocks of bytes in a table, reading all of them from one file in the constructor and
 * writing all of them back in close, each as its UTF name, a length and the bytes after a leading
 * count. A BTree reads and replaces its own block through get and put, so nothing reaches the file
 * until close, and close writes only when the storage was made writable.
 */
package com.borland.primetime.help.dataset.db;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A file of named trees, each kept as the bytes its BTree wrote; the file is read whole on open
 * and written whole on close.
 */
public class Storage {
  private Hashtable trees = new Hashtable();
  private String path;
  private int bufferSize;
  private boolean writable;

  public Storage(String path, int bufferKb, boolean create, boolean writable) throws IOException {
    this.path = path;
    this.writable = writable;
    bufferSize = bufferKb * 1024;
    if (!create) {
      DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path), bufferSize));
      try {
        // A count of zero or less loads no trees; a file that ends early throws EOFException out
        // of the constructor, after the finally block has closed the stream.
        for (int n = in.readInt(); n > 0; n--) {
          String name = in.readUTF();
          byte[] data = new byte[in.readInt()];
          in.readFully(data);
          trees.put(name, data);
        }
      } finally {
        in.close();
      }
    }
  }

  byte[] get(String name) {
    return (byte[])trees.get(name);
  }

  void put(String name, byte[] data) {
    trees.put(name, data);
  }

  public void close() throws IOException {
    if (!writable)
      return;
    DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path), bufferSize));
    out.writeInt(trees.size());
    for (Enumeration e = trees.keys(); e.hasMoreElements(); ) {
      String name = (String)e.nextElement();
      byte[] data = get(name);
      out.writeUTF(name);
      out.writeInt(data.length);
      out.write(data);
    }
    out.close();
  }
}
