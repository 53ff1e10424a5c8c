package com.borland.primetime.help.scanner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Locale;

/**
 * Test fixture: the sample help set copied to a temporary folder and indexed once as product "sample".
 */
public class SampleHelpSet {
  private static String base;

  /** The indexed copy's help base (no trailing separator). */
  public static synchronized String indexed() throws Exception {
    // Synchronized, so the help set is copied and indexed once per JVM, whichever test comes
    // first.
    if (base == null) {
      // Set before indexing so the index and tests that use Locale.getDefault() share one locale.
      Locale.setDefault(Locale.ENGLISH);
      Path from = Paths.get(SampleHelpSet.class.getResource("/helpset").toURI());
      // Indexing writes into a temporary copy, never into the test resources.
      Path to = Files.createTempDirectory("h").resolve("helpset");
      for (Iterator<Path> i = Files.walk(from).iterator(); i.hasNext(); ) {
        Path p = i.next();
        // Files.walk yields a folder before its contents. The first path is from itself, whose
        // empty relative path copies it to to and creates that folder.
        Files.copy(p, to.resolve(from.relativize(p).toString()));
      }
      HelpScanner.main(new String[] { to.toString(), "sample" });
      base = to.toString();
    }
    return base;
  }
}
