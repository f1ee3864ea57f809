/*
 * Holds one string value in the public field res, which is null until assigned.
 */
package com.lorrerix.model;

public class GCMModel {

  public String res;
}
