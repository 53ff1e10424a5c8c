package com.borland.primetime.help.dataset.db;

/**
 * The values of one key of a BTree, one per element.
 */
public class Key {
  public static final int FOUND_EXACT = 0;
  public static final int FOUND_NOTHING = -1;

  KeyElement[] elements;
  Object[] values;

  Key(KeyElement[] elements) {
    this.elements = elements;
    values = new Object[elements.length];
    clear(0);
  }

  /**
   * Gives the elements from the given one on their empty values.
   */
  void clear(int from) {
    for (int i = from; i < values.length; i++)
      values[i] = elements[i].empty();
  }

  void fill(Object[] from) {
    // Copies references only, so the values share their objects with the tree's stored array.
    System.arraycopy(from, 0, values, 0, values.length);
  }

  /**
   * Compares the first count elements of this key with the given values.
   */
  int compare(Object[] other, int count) {
    int c = 0;
    // Stops at the first element that differs. With count 1 only element 0 is compared.
    for (int i = 0; c == 0 && i < count; i++)
      c = elements[i].compare(values[i], other[i]);
    return c;
  }

  public void setElement(int element, String value) {
    values[element] = value;
  }

  public void setElement(int element, int value) {
    values[element] = Integer.valueOf(value);
  }

  public void setElement(int element, byte[] bytes, int length, boolean copy) {
    // A new array is made when asked for or when only part of bytes is used, so the stored array's
    // length always equals length.
    if (copy || length != bytes.length) {
      byte[] b = new byte[length];
      System.arraycopy(bytes, 0, b, 0, length);
      bytes = b;
    }
    values[element] = bytes;
  }

  public int getIntElement(int element) {
    return ((Integer)values[element]).intValue();
  }

  public String getStringElement(int element) {
    return (String)values[element];
  }
}
