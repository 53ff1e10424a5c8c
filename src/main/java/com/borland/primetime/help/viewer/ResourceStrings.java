/*
 * Loads the viewer's string table once, when the class initializes, and returns messages from it
 * by numeric id.
 */
package com.borland.primetime.help.viewer;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {
  static final StringArrayResourceBundle resources = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.primetime.help.viewer.ResTable");

  static String getMessage(int id) {
    return resources.getString(id);
  }
}
