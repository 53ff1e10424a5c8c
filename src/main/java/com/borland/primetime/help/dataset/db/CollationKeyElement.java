/*
 * Stores a key element as a byte array written with its length first, and orders two arrays byte
 * by byte so that the BTree sorts by the collation bytes.
 */
package com.borland.primetime.help.dataset.db;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The bytes of a CollationKey, compared unsigned; a shorter prefix sorts first.
 */
public class CollationKeyElement extends KeyElement {
  int compare(Object a, Object b) {
    byte[] x = (byte[])a, y = (byte[])b;
    for (int i = 0; i < x.length && i < y.length; i++) {
      // Masking with 0xff reads each byte as 0 to 255, so a byte of -1 counts as 255 and sorts
      // after 1 instead of before it.
      if (x[i] != y[i])
        return (x[i] & 0xff) - (y[i] & 0xff);
    }
    return x.length - y.length;
  }
  void write(DataOutput out, Object value) throws IOException {
    out.writeInt(((byte[])value).length);
    out.write((byte[])value);
  }
  Object read(DataInput in) throws IOException {
    byte[] b = new byte[in.readInt()];
    in.readFully(b);
    return b;
  }
  Object empty() {
    return new byte[0];
  }
}
