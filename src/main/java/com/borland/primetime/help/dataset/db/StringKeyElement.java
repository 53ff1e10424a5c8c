/*
 * A string key element written with DataOutput.writeUTF, so one value is limited to 65535 encoded
 * bytes, ordered case-sensitively by String.compareTo, with "" as its empty value.
 */
package com.borland.primetime.help.dataset.db;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class StringKeyElement extends KeyElement {
  int compare(Object a, Object b) {
    return ((String)a).compareTo((String)b);
  }
  void write(DataOutput out, Object value) throws IOException {
    out.writeUTF((String)value);
  }
  Object read(DataInput in) throws IOException {
    return in.readUTF();
  }
  Object empty() {
    return "";
  }
}
