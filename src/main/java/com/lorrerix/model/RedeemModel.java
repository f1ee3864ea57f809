/*
 * Holds one string value in res, which is null until something assigns it.
 */
package com.lorrerix.model;

public class RedeemModel {

  public String res;
}
