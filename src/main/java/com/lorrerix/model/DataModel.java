/*
 * Wraps a single name string set at construction, and the field stays public and mutable.
 */
package com.lorrerix.model;

public class DataModel {

  public String name;

  public DataModel(String name) {
    this.name = name;
  }
}
