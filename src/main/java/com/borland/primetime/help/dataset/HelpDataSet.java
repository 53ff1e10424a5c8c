package com.borland.primetime.help.dataset;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Variant;
import com.borland.primetime.help.dataset.db.BTree;
import com.borland.primetime.help.dataset.db.Key;

import java.text.RuleBasedCollator;

/**
 * A read-only data set over a key file: one row per key, in order. Column 0 ("key0") is the key's
 * element 0, column 1 its display text (element 1).
 */
public class HelpDataSet extends DataSet {
  private BTree tree;
  private RuleBasedCollator collator;

  public HelpDataSet(BTree tree, RuleBasedCollator collator) {
    this.tree = tree;
    this.collator = collator;
  }

  /**
   * A data set without a key file (the help set has no such database) does not open.
   */
  public void open() {
    // Throws DataSetException rather than leaving the set open with no rows to read.
    if (tree == null)
      throw new DataSetException();
    super.open();
  }

  public int getRowCount() {
    return tree.getKeyCount();
  }

  /**
   * Reading a row moves the tree's cursor and overwrites its shared key, the same key that
   * interactiveLocate reads and fills.
   */
  public void getDisplayVariant(int column, int row, Variant value) {
    if (row < 0 || row >= getRowCount())
      throw new DataSetException();
    tree.readKey(row);
    value.setString(tree.getKey().getStringElement(column));
  }

  /**
   * Options as the panels pass them: 2 next, 4 prior, 8 partial, 32 first. First goes to the first
   * key at or after the pattern; next and prior go one row on while that row still starts with
   * the pattern. False when the row does not move.
   */
  public boolean interactiveLocate(String pattern, String column, int options, boolean enter) {
    Key key = tree.getKey();
    int row;
    if ((options & 32) != 0) {
      if (collator == null)
        key.setElement(0, pattern.toLowerCase());
      else {
        // With a collator, element 0 holds collation-key bytes, so the pattern is turned into the
        // same form before the search. Copy true gives the key its own array.
        byte[] bytes = collator.getCollationKey(pattern).toByteArray();
        key.setElement(0, bytes, bytes.length, true);
      }
      row = tree.findKeyPosition();
    } else {
      // Any option without 32 moves one row, and without 2 it goes back one.
      row = getRow() + ((options & 2) != 0 ? 1 : -1);
      if (row < 0 || row >= getRowCount())
        return false;
      tree.readKey(row);
      if (!key.getStringElement(1).toLowerCase().startsWith(pattern.toLowerCase()))
        return false;
    }
    // findKeyPosition gives -1 when every key is less than the pattern, and the row then stays.
    return row >= 0 && goToRow(row);
  }
}
