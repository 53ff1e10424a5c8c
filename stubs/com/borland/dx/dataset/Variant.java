package com.borland.dx.dataset;

/**
 * Stand-in for the outside data set library's Variant: a value of a given type; type 16 holds a
 * string.
 */
public class Variant {
  private int type;
  private String value;

  public Variant(int type) {
    this.type = type;
  }

  public String getString() {
    return value;
  }

  public void setString(String value) {
    this.value = value;
  }
}
