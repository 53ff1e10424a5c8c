package com.borland.dbswing;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Stand-in for the outside Swing library's FontChooser: a modal dialog choosing a font's family,
 * style and size.
 */
public class FontChooser {
  private Frame frame;
  private String title;
  private Font font;

  public void setFrame(Frame frame) {
    this.frame = frame;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setSelectedFont(Font font) {
    this.font = font;
  }

  public Font getSelectedFont() {
    return font;
  }

  /**
   * True when closed with OK; the chosen font is then the selected one.
   */
  public boolean showDialog() {
    JComboBox family = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    family.setSelectedItem(font.getFamily());
    // Indexes are the Font style values: PLAIN, BOLD, ITALIC, BOLD | ITALIC.
    JComboBox style = new JComboBox(new String[] { "Plain", "Bold", "Italic", "Bold Italic" });
    style.setSelectedIndex(font.getStyle());
    JSpinner size = new JSpinner(new SpinnerNumberModel(font.getSize(), 4, 96, 1));
    JPanel panel = new JPanel();
    panel.add(family);
    panel.add(style);
    panel.add(size);
    if (JOptionPane.showConfirmDialog(frame, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)
        != JOptionPane.OK_OPTION)
      return false;
    font = new Font((String)family.getSelectedItem(), style.getSelectedIndex(), ((Integer)size.getValue()).intValue());
    return true;
  }
}
