/*
 * Pairs a HashMap of values with a LinkedList of keys in insertion order, so keys can be
 * enumerated and reordered by position. Both structures must stay in step: put appends a key only
 * when it is new, and removal and clearing update both.
 */
package com.borland.primetime.help.viewer;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * A Map that also tracks the order of insertion of the keys
 * and provides methods to change the position of a key in the order.
 */
class OrderedMap {
  private HashMap table;
  private LinkedList order;

  OrderedMap() {
    order = new LinkedList();
    table = new HashMap();
  }

  public int size() {
    return order.size();
  }

  /**
   * Removes by position in the order list, then drops that key from the table; an out-of-range
   * index makes LinkedList throw.
   */
  public synchronized Object remove(int index) {
    return table.remove(order.remove(index));
  }

  public synchronized Object put(Object key, Object value) {
    // Replacing the value of an existing key keeps the key's original position.
    if (!table.containsKey(key)) {
      order.add(key);
    }
    return table.put(key, value);
  }

  public synchronized Enumeration keys() {
    return new OrderedMapKeyEnumeration(this);
  }

  public synchronized Object get(Object key) {
    return table.get(key);
  }

  public synchronized boolean containsKey(Object key) {
    return table.containsKey(key);
  }

  public synchronized void clear() {
    table.clear();
    order.clear();
  }

  public synchronized void moveFirst(int index) {
    // An out-of-range index, or one that is already first, changes nothing.
    if (index > 0 && index < size()) {
      Object value = order.remove(index);
      order.addFirst(value);
    }
  }

  public synchronized void moveForward(int index) {
    if (index > 0 && index < size() ) {
      Object value = order.remove(index);
      order.add(index-1, value);
    }
  }

  public synchronized void moveBackward(int index) {
    if (index >= 0 && index < size() - 1) {
        Object value = order.remove(index);
        order.add((index + 1), value);
    }
  }

  public synchronized void moveLast(int index) {
    if (index >= 0 && index < size() - 1) {
        Object value = order.remove(index);
        order.addLast(value);
    }
  }

  static LinkedList getOrder(OrderedMap m) {
    return m.order;
  }
}
