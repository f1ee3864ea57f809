/*
 * Holds one string value in the public field res, which starts null.
 */
package com.lorrerix.model;

public class ReferfrndModel {
  public String res;
}
