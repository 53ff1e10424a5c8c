// Stand-in for the host IDE's "loading help" splash (outside code), which HelpSystem loads by name.
package com.borland.primetime.ui;

import com.borland.primetime.help.viewer.LoadingHelp;

import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class JBLoadingHelp implements LoadingHelp {
  private JFrame frame;

  public void displayLoadingHelp() {
    JLabel label = new JLabel("Loading help...");
    label.setBorder(BorderFactory.createEmptyBorder(16, 24, 16, 24));
    frame = new JFrame();
    frame.setUndecorated(true);
    frame.getContentPane().add(label);
    frame.pack();
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
  }

  public Frame getFrame() {
    return frame;
  }

  public void clearLoadingHelp() {
    frame.dispose();
  }
}
