package com.borland.dx.dataset;

import java.util.EventListener;

/**
 * Stand-in for the outside data set library's NavigationListener: told when a data set's row moves.
 */
public interface NavigationListener extends EventListener {
  public void navigated(NavigationEvent event);
}
