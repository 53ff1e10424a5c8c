package com.borland.primetime.help.dataset.db;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One typed field of a key: compares two values, writes and reads one, and gives its empty value.
 */
public abstract class KeyElement {
  /**
   * Negative, zero or positive as with Comparable. read must take back exactly what write wrote.
   */
  abstract int compare(Object a, Object b);
  abstract void write(DataOutput out, Object value) throws IOException;
  abstract Object read(DataInput in) throws IOException;
  abstract Object empty();
}
