package com.borland.jbuilder.designer;

import javax.swing.JOptionPane;

/**
 * Stand-in for the outside IDE's ExceptionDialog: shows an exception in a message dialog.
 */
public class ExceptionDialog {
  public static void handleException(Throwable ex) {
    JOptionPane.showMessageDialog(null, ex.toString(), "Exception", JOptionPane.ERROR_MESSAGE);
  }
}
