// Stand-in for the host IDE's main window class (outside code): the window that hosts the help
// system. It keeps the static listener list and window count the help system reads, and its main
// is the host's example: buttons that open help in the viewer window or in a help dialog, and one
// that switches the look and feel.
package com.borland.primetime.ide;

import com.borland.primetime.help.viewer.HelpSystem;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class Browser extends JFrame implements ActionListener {
  private static Vector listeners = new Vector();
  private static int browserCount;
  private String url;
  private JButton helpButton = new JButton("Help");
  private JButton dialogButton = new JButton("Dialog...");
  private JButton lookButton = new JButton("Look and Feel");
  private JDialog dialog;
  private JButton dialogHelpButton = new JButton("Help");

  public static void addStaticBrowserListener(BrowserListener listener) {
    listeners.addElement(listener);
  }

  public static int getBrowserCount() {
    return browserCount;
  }

  public Browser(String url) {
    super("IDE");
    this.url = url;
    getContentPane().setLayout(new FlowLayout());
    getContentPane().add(helpButton);
    getContentPane().add(dialogButton);
    getContentPane().add(lookButton);
    helpButton.addActionListener(this);
    dialogButton.addActionListener(this);
    lookButton.addActionListener(this);
    dialog = new JDialog(this, "IDE dialog");
    dialog.getContentPane().setLayout(new FlowLayout());
    dialog.getContentPane().add(dialogHelpButton);
    dialogHelpButton.addActionListener(this);
    dialog.pack();
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        browserCount--;
        for (int i = 0; i < listeners.size(); i++)
          ((BrowserListener)listeners.elementAt(i)).browserClosed(Browser.this);
      }
    });
    browserCount++;
    pack();
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == helpButton)
      HelpSystem.showHelp(url);
    else if (e.getSource() == dialogButton)
      dialog.setVisible(true);
    else if (e.getSource() == dialogHelpButton)
      HelpSystem.showHelp(url, dialog);
    else {
      // the next installed look and feel
      UIManager.LookAndFeelInfo[] looks = UIManager.getInstalledLookAndFeels();
      String current = UIManager.getLookAndFeel().getClass().getName();
      int i = 0;
      while (i < looks.length && !looks[i].getClassName().equals(current))
        i++;
      try {
        UIManager.setLookAndFeel(looks[(i + 1) % looks.length].getClassName());
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      SwingUtilities.updateComponentTreeUI(this);
      SwingUtilities.updateComponentTreeUI(dialog);
    }
  }

  public static void main(String[] args) {
    new Browser(args.length > 0 ? args[0] : null).setVisible(true);
  }
}
