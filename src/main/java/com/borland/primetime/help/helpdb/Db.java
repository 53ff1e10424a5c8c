package com.borland.primetime.help.helpdb;

/**
 * A help database: the file <indexRoot><bookTitle>_<kind>.dat. Open of a missing file leaves the
 * trees null.
 */
public interface Db {
  public void create(String indexRoot, String bookTitle);
  public void open(String indexRoot, String bookTitle);
  /**
   * In DbToc and DbUrlList save also closes the storage, so nothing can be added after it.
   */
  public void save();
  public void close();
}
