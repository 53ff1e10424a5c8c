/*
 * Holds the viewer's user-visible strings in one array, where each string's position is its
 * message id; the array is handed to the StringArrayResourceBundle base class. Callers pass bare
 * numbers, as in getMessage(49) or getMessage(4), so inserting or removing an entry shifts every
 * later id and silently changes what those callers show.
 */
package com.borland.primetime.help.viewer;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * The viewer's strings, read by id through ResourceStrings.getMessage.
 */
public class ResTable extends StringArrayResourceBundle {
  /**
   * Entries containing {0} are MessageFormat patterns whose argument the caller supplies, as
   * MenuItemListener.find does with entry 49 and the search text. Entry 50 is a relative page path
   * that the Using Help item passes straight to navigateTo.
   */
  static final String[] strings_ = {
    "&Edit Bookmarks...", // 0
    "Bookmarks", // 1
    "Help Viewer", // 2
    "&Back", // 3
    "Contents", // 4
    "&Bookmarks", // 5
    "&Preferences", // 6
    "Index", // 7
    "Unable to start the help viewer: ", // 8
    "Search", // 9
    "Type in the keyword to find:", // 10
    "&Copy", // 11
    "{0}...", // 12
    "Choose a topic:", // 13
    "&Edit", // 14
    "&Add Bookmark", // 15
    "&Encoding", // 16
    "The Bookmarks menu shows at most {0} bookmarks; further bookmarks are kept in the Edit Bookmarks list.", // 17
    "&Search", // 18
    "&File", // 19
    "&Find", // 20
    "Help", // 21
    "", // 22
    "", // 23
    "&Forward", // 24
    "&Navigate", // 25
    "", // 26
    "&Help", // 27
    "Preferences", // 28
    "Loading help topic, please wait...", // 29
    "Dialog-PLAIN-12", // 30
    "", // 31
    "&Home", // 32
    "&Using Help", // 33
    "", // 34
    "", // 35
    "Help", // 36
    "Location:", // 37
    "", // 38
    "", // 39
    "", // 40
    "", // 41
    "", // 42
    "No topics were found for \"{0}\".", // 43
    "(untitled)", // 44
    "&Open", // 45
    "Go To", // 46
    "&Options", // 47
    "Find what:", // 48
    "\"{0}\" was not found.", // 49
    "guide/start.html", // 50
    "&Print", // 51
    "Remove", // 52
    "&Go To...", // 53
    "Move First", // 54
    "Move Up", // 55
    "Move Down", // 56
    "Move Last", // 57
    "Type in the word(s) to find:", // 58
    "Close", // 59
    "Show &Navigation Pane", // 60
    "Add Current Page", // 61
    "", // 62
    "Search", // 63
    "{0} topics found:", // 64
    "Edit Bookmarks", // 65
    "Traditional Chinese (Big5)", // 66
    "Page Default", // 67
    "Japanese (EUC-JP)", // 68
    "Korean (EUC-KR)", // 69
    "Simplified Chinese (GB2312)", // 70
    "Find", // 71
    "Western (ISO-8859-1)", // 72
    "Central European (ISO-8859-2)", // 73
    "Japanese (Auto-Detect)", // 74
    "Korean (KSC_5601)", // 75
    "Japanese (Shift_JIS)", // 76
    "Central European (Windows-1250)", // 77
  };

  /**
   * Points the base bundle at the shared array and sets end_index to its length, 78 here, so ids 0
   * through 77 can be looked up.
   */
  public ResTable() {
    strings = strings_;
    end_index = strings.length;
  }
}
