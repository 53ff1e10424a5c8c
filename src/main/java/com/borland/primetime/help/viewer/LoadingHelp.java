package com.borland.primetime.help.viewer;

import java.awt.Frame;

/**
 * A splash the host shows while help opens; HelpSystem loads it by name.
 */
public interface LoadingHelp {
  /**
   * This pairs with clearLoadingHelp, which takes down what this shows.
   */
  void displayLoadingHelp();

  Frame getFrame();

  void clearLoadingHelp();
}
