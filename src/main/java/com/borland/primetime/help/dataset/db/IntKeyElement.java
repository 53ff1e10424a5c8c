/*
 * An integer key element, written as four bytes and ordered numerically; its empty value -1 sorts
 * before any id of 0 or more.
 */
package com.borland.primetime.help.dataset.db;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class IntKeyElement extends KeyElement {
  int compare(Object a, Object b) {
    return ((Integer)a).compareTo((Integer)b);
  }
  void write(DataOutput out, Object value) throws IOException {
    out.writeInt(((Integer)value).intValue());
  }
  Object read(DataInput in) throws IOException {
    return Integer.valueOf(in.readInt());
  }
  Object empty() {
    return Integer.valueOf(-1);
  }
}
