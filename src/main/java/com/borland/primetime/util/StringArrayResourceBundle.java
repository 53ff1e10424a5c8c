/*
 * Serves strings by integer index from an array that subclasses fill in, while lookups by string
 * key always fail and the key enumeration is empty.
 */
package com.borland.primetime.util;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public abstract class StringArrayResourceBundle extends ResourceBundle {
   protected int end_index;
   protected String strings[];

   public Enumeration getKeys() {
      Vector keys = new Vector();
      return keys.elements();
   }

   /**
    * There is no bounds check, so an n outside 0 to strings.length - 1 throws
    * ArrayIndexOutOfBoundsException.
    */
   public String getString(int n) {
      return strings[n];
   }

   protected Object handleGetObject(String n) throws MissingResourceException {
      throw new MissingResourceException("Keyed resources not supported","StringArrayResourceBundle",n);
   }

}
