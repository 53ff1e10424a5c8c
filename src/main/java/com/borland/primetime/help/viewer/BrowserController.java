package com.borland.primetime.help.viewer;

/**
 * The window an HtmlBrowser reports to: the viewer it navigates through, its contents selection
 * and its status line.
 */
interface BrowserController {
  /**
   * Locations passed through this viewer are resolved under its help base.
   */
  HelpViewer getHelpViewer();

  void clearTocSelection();

  void updateStatus(String status);
}
