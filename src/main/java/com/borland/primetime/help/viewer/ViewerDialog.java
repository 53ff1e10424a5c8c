package com.borland.primetime.help.viewer;

import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A help dialog with one browser, opened from another dialog. A StatusDialog shows while the
 * page is read; a ParseProgressListener then goes to the url's anchor.
 */
public class ViewerDialog extends JDialog implements PropertyChangeListener {
  private HtmlBrowser browser = new HtmlBrowser(null);
  private StatusDialog statusDialog;

  /**
   * Returns the dialog's one browser, the same as getCurrentBrowser.
   */
  static HtmlBrowser getTabbedPane(ViewerDialog dialog) {
    return dialog.browser;
  }

  static HtmlBrowser getCurrentBrowser(ViewerDialog dialog) {
    return dialog.browser;
  }

  static void repaintDialog(ViewerDialog dialog) {
    dialog.repaint();
  }

  private ViewerDialog(JDialog owner) {
    super(owner, ResourceStrings.getMessage(21));
    getContentPane().add(browser);
    setSize(640, 480);
    setLocationRelativeTo(owner);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }

  /**
   * Opens a dialog on url, or on the home page when url is null.
   */
  static ViewerDialog createViewerDialog(JDialog owner, String helpBase, String productName, String url) {
    ViewerDialog dialog = new ViewerDialog(owner);
    HelpViewer viewer = new HelpViewer(helpBase, productName);

    viewer.openStore();
    viewer.setBrowser(dialog.browser);
    // Both listeners are added before the first navigation, so no parse or title event of the
    // first page is missed.
    dialog.browser.addPropertyChangeListener(new ParseProgressListener(dialog));
    dialog.browser.addPropertyChangeListener(dialog);
    dialog.statusDialog = new StatusDialog(dialog);
    // The dialog is shown before its status dialog, and both before loading starts.
    dialog.setVisible(true);
    dialog.statusDialog.show();
    if (url == null)
      viewer.navigateTo(0, "");
    else
      viewer.navigateTo(url);
    return dialog;
  }

  /**
   * Follows the page title; closes the status dialog once the page is read.
   */
  public void propertyChange(PropertyChangeEvent e) {
    if (e.getPropertyName().equals("documentTitle"))
      setTitle((String)e.getNewValue());
    else if (statusDialog != null && e.getPropertyName().equals("parsingProgress")) {
      // The value holds two numbers split by a space. When the two are equal the page is fully
      // read, e.g. "57 57".
      String[] v = ((String)e.getNewValue()).split(" ");
      if (v[0].equals(v[1])) {
        statusDialog.clearFrame();
        // Cleared so that later progress events, such as those of the next page, are ignored.
        statusDialog = null;
        // The follow-up runs after this event has been handled.
        SwingUtilities.invokeLater(new ViewerDialogUpdater(this));
      }
    }
  }

  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    // Without a HelpSystem instance the dialog closes and nothing else is cleared.
    if (e.getID() == WindowEvent.WINDOW_CLOSING && HelpSystem.getInstance() != null)
      HelpSystem.getInstance().clearViewerD();
  }
}
