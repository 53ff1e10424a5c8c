/*
 * A Runnable that repaints the given viewer dialog through ViewerDialog.repaintDialog when it
 * runs.
 */
package com.borland.primetime.help.viewer;

class ViewerDialogUpdater implements Runnable {
  ViewerDialogUpdater(ViewerDialog viewerDialog) {
    this.viewerDialog = viewerDialog;
  }

  public void run() {
    ViewerDialog.repaintDialog(viewerDialog);
  }

  final ViewerDialog viewerDialog;
}
