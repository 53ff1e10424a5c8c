package com.borland.primetime.properties;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stand-in for the outside IDE's PropertyManager: the install root is the directory named by the
 * system property primetime.install (an empty path when unset); the settings root is
 * <user.home>/.primetime.
 */
public class PropertyManager {
  private static URL url(String path) {
    try {
      return new URL("file", "", path);
    } catch (MalformedURLException e) {
      throw new IllegalArgumentException(path);
    }
  }

  public static URL getInstallRootUrl() {
    return url(System.getProperty("primetime.install", ""));
  }

  public static URL getSettingsRootUrl() {
    return url(System.getProperty("user.home") + File.separator + ".primetime");
  }
}
