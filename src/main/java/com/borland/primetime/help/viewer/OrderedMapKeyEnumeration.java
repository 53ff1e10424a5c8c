/*
 * Walks an OrderedMap's keys by position over the live order list, so reordering during a walk
 * changes which keys follow.
 */
package com.borland.primetime.help.viewer;

import java.util.Enumeration;

class OrderedMapKeyEnumeration implements Enumeration {
  final OrderedMap map;

  OrderedMapKeyEnumeration(OrderedMap map) {
    this.map = map;
    index = 0;
  }

  public Object nextElement() {
    return OrderedMap.getOrder(map).get(index++);
  }

  public boolean hasMoreElements() {
    return index < map.size();
  }

  private int index;
}
