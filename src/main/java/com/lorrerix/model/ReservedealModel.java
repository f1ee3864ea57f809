/*
 * Holds one result string, which starts as an empty string rather than null.
 */
package com.lorrerix.model;

public class ReservedealModel {
  public String result = "";
}
