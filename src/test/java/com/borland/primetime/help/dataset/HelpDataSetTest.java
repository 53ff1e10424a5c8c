/*
 * Checks HelpDataSet over the sample search index's token tree. Its row count matches the tree's
 * key count, and interactiveLocate moves through words by prefix, forward and back. A navigation
 * listener records the row after every move, so the test can check both where each locate landed
 * and that failed locates do not move.
 */
package com.borland.primetime.help.dataset;

import static org.junit.Assert.*;

import com.borland.dx.dataset.NavigationEvent;
import com.borland.dx.dataset.NavigationListener;
import com.borland.dx.dataset.Variant;
import com.borland.primetime.help.helpdb.DbSearch;
import com.borland.primetime.help.scanner.SampleHelpSet;

import java.io.File;
import java.util.Locale;
import java.util.Vector;

import org.junit.Test;

public class HelpDataSetTest {
  @Test public void listsAndLocatesSearchWords() throws Exception {
    DbSearch search = new DbSearch(null, Locale.getDefault());
    search.open(SampleHelpSet.indexed() + File.separator, "sample");
    HelpDataSet data = new HelpDataSet(search.tokenTree, search.collator);
    data.setReadOnly(true);
    data.open();
    final Vector moves = new Vector();
    data.addNavigationListener(new NavigationListener() {
      public void navigated(NavigationEvent e) { moves.add(((HelpDataSet)e.getSource()).getRow()); }
    });
    assertEquals(search.tokenTree.getKeyCount(), data.getRowCount());
    Variant v = new Variant(16);

    // The flag values are passed exactly as the test uses them. The first locate lands on search,
    // and its row is kept as the base row for the later checks.
    assertTrue(data.interactiveLocate("se", "key0", 32 | 8, false));
    int row = data.getRow();
    data.getDisplayVariant(1, row, v);
    assertEquals("search", v.getString());
    // Two more forward steps land on row+1 and row+2; the word at row+2 is see.
    for (int i = 1; i < 3; i++)
      assertTrue(data.interactiveLocate("se", "key0", 2 | 8, false));
    data.getDisplayVariant(1, data.getRow(), v);
    assertEquals("see", v.getString());
    // A third forward step finds no further match, and the backward step that follows returns to
    // row+1.
    assertFalse(data.interactiveLocate("se", "key0", 2 | 8, false));
    assertTrue(data.interactiveLocate("se", "key0", 4 | 8, false));
    // Four moves in all: row, row+1, row+2, then row+1.
    assertEquals("[" + row + ", " + (row + 1) + ", " + (row + 2) + ", " + (row + 1) + "]", moves.toString());

    // A prefix with no match returns false, keeps the row at row+1, and adds no fifth move.
    assertFalse(data.interactiveLocate("zzz", "key0", 32 | 8, false));
    assertEquals(row + 1, data.getRow());
    assertEquals(4, moves.size());
  }
}
