package com.borland.dx.dataset;

import java.util.EventObject;

/**
 * Stand-in for the outside data set library's NavigationEvent: a data set's row has moved.
 */
public class NavigationEvent extends EventObject {
  public NavigationEvent(DataSet source) {
    super(source);
  }
}
