/*
 * A small dialog that shows one status message from the resource strings and is centered on the
 * screen each time it is shown. The constructor builds the label and panel with
 * csg3ReflImpl.instantiate and this class's loader, sets the text and title, then packs.
 * clearFrame hides, empties and disposes the dialog.
 */
package com.borland.primetime.help.viewer;

import ice.iblite.csg3ReflImpl;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class StatusDialog extends JDialog {
  JLabel label;
  BorderLayout contentLayout;
  BorderLayout panelLayout;
  JPanel panel;

  /**
   * Computes the Point required to position a frame centered.
   *
   * @param dim Dimension of the frame to be centered.
   * @return Point that positions frame to center of screen
   */
  private Point computeCenterLocation(Dimension dim) {
    // For a 300x60 dialog on a 1024x768 screen the location is (362, 354). A size larger than the
    // screen is clipped first, which also changes the Dimension passed in.
    Point location = new Point();
    Toolkit kit = Toolkit.getDefaultToolkit();
    Dimension screenDim = kit.getScreenSize();

    if (dim.height > screenDim.height) {
      dim.height = screenDim.height;
    }
    if (dim.width > screenDim.width) {
      dim.width = screenDim.width;
    }

    location.x = (screenDim.width - dim.width) / 2;
    location.y = (screenDim.height - dim.height) / 2;

    return location;
  }

  protected void clearFrame() {
    setVisible(false);
    setTitle(null);
    removeAll();
    getContentPane().removeAll();
    panelLayout.removeLayoutComponent(label);
    label.removeAll();
    panel.removeAll();
    // Nulling these fields means the dialog must not be shown or cleared again after this.
    label = null;
    panelLayout = null;
    panel = null;

    dispose();
  }

  private void createComponents() throws Exception {
    label = (JLabel)csg3ReflImpl.instantiate(getClass().getClassLoader(), JLabel.class.getName());
    contentLayout = (BorderLayout)csg3ReflImpl.instantiate(getClass().getClassLoader(), BorderLayout.class.getName());
    panelLayout = (BorderLayout)csg3ReflImpl.instantiate(getClass().getClassLoader(), BorderLayout.class.getName());
    panel = (JPanel)csg3ReflImpl.instantiate(getClass().getClassLoader(), JPanel.class.getName());

    panel.setLayout(panelLayout);
    panel.add(label, BorderLayout.CENTER);
    // The panel's preferred size drives pack, and so the size that show centers.
    panel.setMaximumSize(new Dimension(1000, 100));
    panel.setPreferredSize(new Dimension(300, 60));
    panel.setMinimumSize(new Dimension(200, 50));

    getContentPane().setLayout(contentLayout);
    getContentPane().add(panel, BorderLayout.CENTER);
  }

  private void configureText() {
    label.setHorizontalAlignment(SwingConstants.CENTER);
    label.setText(ResourceStrings.getMessage(29));
    setTitle(ResourceStrings.getMessage(36));
  }

  public void show() {
    setLocation(computeCenterLocation(getPreferredSize()));
    super.show();
  }

  public StatusDialog(Dialog owner) {
    super(owner);

    try {
      createComponents();
      configureText();
    }
    catch (Exception ex) {
      // If creation fails partway, the later components stay null and the text step is skipped,
      // but the dialog is still packed.
      ex.printStackTrace();
    }

    pack();
  }
}
