package com.borland.primetime.help.viewer;

import java.awt.Font;

class FontDescriptor {
  /**
   * Reads a font in Font.decode's form, for example "Dialog-PLAIN-12"; an empty descriptor gives
   * the default font.
   */
  static Font parse(String descriptor, Font defaultFont) {
    if (descriptor == null || descriptor.trim().equals(""))
      return defaultFont;
    // Font.decode falls back to Dialog, plain, 12 point for the parts it cannot read.
    return Font.decode(descriptor);
  }
}
