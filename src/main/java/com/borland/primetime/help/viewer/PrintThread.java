/*
 * Prints off the calling thread: shows the platform print dialog and, if the user confirms, prints
 * the viewer's browser document; errors are printed.
 */
package com.borland.primetime.help.viewer;

import java.awt.print.PrinterJob;

class PrintThread extends Thread {
  HelpViewer viewer;

  public PrintThread(HelpViewer viewer) {
    this.viewer = viewer;
  }

  public void run() {
    try {
      PrinterJob pj = PrinterJob.getPrinterJob();
      if (pj.printDialog()) {
        viewer.getBrowser().printDoc(pj, true);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
