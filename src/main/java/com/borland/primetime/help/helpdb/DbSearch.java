/*
 * Builds and reopens a word search index kept in one storage file with two B-trees: one maps each
 * distinct word to a numeric token id, and one records token id and url id pairs. create loads the
 * exclusion list, opens the storage for writing and fetches the reusable key of each tree. set is
 * then called once per word, and save writes both trees and closes the storage. set relies on
 * create having run first, because only create fills the exclusion list and assigns the two keys.
 * open attaches the trees of an existing index file.
 */
package com.borland.primetime.help.helpdb;

import com.borland.primetime.help.dataset.db.BTree;
import com.borland.primetime.help.dataset.db.CollationKeyElement;
import com.borland.primetime.help.dataset.db.IntKeyElement;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.dataset.db.KeyElement;
import com.borland.primetime.help.dataset.db.Storage;
import com.borland.primetime.help.dataset.db.StringKeyElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.RuleBasedCollator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

public class DbSearch implements Db {
  private String word;
  private Vector exclusions;
  /**
   * The lowercased word is compared against the entries exactly as they were loaded, so only
   * lowercase exclusion entries can ever match.
   */
  boolean isExcluded(String word) {
  return exclusions.contains(word.toLowerCase()); // FIXIT locale?
  }
  private Locale locale;

  public DbSearch(RuleBasedCollator collator,Locale locale) {
    this.collator=collator;
    this.locale=locale;
  }
  public void fillExclusionSet(String path) {
    exclusions=new Vector();
    Properties exproperties=new Properties();
    // The path is joined directly to the file name, so it must end with a separator; the locale's
    // language code is the suffix, as in exclusions.en for English. A missing file leaves the list
    // empty without any message.
    String exPath=path+"exclusions."+locale.getLanguage();
    try (FileInputStream in = new FileInputStream(exPath)) {
      exproperties.load(in);
      String word=null;
      int i=0;
      // Words are read under the keys 0, 1, 2 and so on, and reading stops at the first missing
      // key, so with keys 0, 1 and 3 only the first two words are kept.
      while ((word=exproperties.getProperty(String.valueOf(i++)))!=null)
        exclusions.addElement(word);
    } catch(FileNotFoundException fnfex) {
    } catch(IOException ex) {
        ex.printStackTrace();
    }
  }
  public RuleBasedCollator collator;

  private Key urlidKey; private KeyElement[] urlidElements; private Key tokenKey; private KeyElement[] tokenElements;
  public BTree tokenTree, urlidTree;
  public int counter;
  private int tokenId=0;
  private String indexPath;
  private Storage storage;

  public void set(char[]word,int length, int urlid) {
    try {
      if (length>0) {
        this.word = new String(word,0,length).trim();
        if (!isExcluded(this.word))
        {
          // Element 0 is the lookup key, either the lowercased word or the collator's key bytes,
          // so words the collator treats as equal share one token.
          if (collator == null) tokenKey.setElement(0,this.word.toLowerCase());
          else {
            byte[] bytes = collator.getCollationKey(
              this.word).toByteArray();
            tokenKey.setElement(0,bytes,bytes.length,
                                true);
          }
          // A new word gets the next id and is stored with its original spelling; a word already
          // present reuses the id from the found key, so repeated words never grow the token tree.
          if (tokenTree.findKey()!=Key.FOUND_EXACT) {
            tokenId=++counter; // counter=0 first time
            tokenKey.setElement(1,this.word);
            tokenKey.setElement(2,tokenId);
            tokenTree.addKey();
          }
          else tokenId=tokenKey.getIntElement(2);
          // Each accepted call adds one token id and url id pair to the second tree.
          urlidKey.setElement(0,tokenId);
          urlidKey.setElement(1,urlid);
          urlidTree.addKey();
        }
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  public void set() {}
  public void initKeyElements() {
    tokenElements = new KeyElement[3];
    // The kind of the first token element must match the value that set stores, which is chosen by
    // the same collator test.
    if (collator == null) tokenElements[0] = new StringKeyElement();
    else tokenElements[0] = new CollationKeyElement();
    tokenElements[1] = new StringKeyElement();
    tokenElements[2] = new IntKeyElement();

    urlidElements = new KeyElement[2];
    urlidElements[0] = new IntKeyElement();
    urlidElements[1] = new IntKeyElement();
  }
  public void save() {
    try {
      // If saving the token tree throws, the url id tree is not saved and the storage is not
      // closed.
      tokenTree.save();
      urlidTree.save();
      close();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  public void close() {
    try { if (storage!=null) storage.close(); }
    catch(Exception e) { e.printStackTrace(); }
  }
  public void open(String indexRoot,String bookTitle) {
    indexPath=indexRoot+bookTitle+"_search.dat";
    try {
      File check=new File(indexPath);
      // A missing file is silently swallowed by the handler below, so the trees keep whatever
      // values they had before.
      if (!check.exists()) throw new FileNotFoundException(check.toString());
      storage = new Storage(indexPath, 4, false, false);

      initKeyElements();
      tokenTree = new BTree(storage, "Token", tokenElements, false);
      urlidTree = new BTree(storage, "UrlId", urlidElements, false);

    } catch(java.io.FileNotFoundException fnfex) {

    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  public void create(String indexRoot,String bookTitle) {
    try {
      fillExclusionSet(indexRoot);
      indexPath=indexRoot+bookTitle+"_search.dat";
      storage = new Storage(indexPath, 4, true, true);

      initKeyElements();
      tokenTree = new BTree(storage, "Token", tokenElements, true);
      urlidTree = new BTree(storage, "UrlId", urlidElements, true);

      tokenKey=tokenTree.getKey();
      urlidKey=urlidTree.getKey();
      counter=-1;
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
}
