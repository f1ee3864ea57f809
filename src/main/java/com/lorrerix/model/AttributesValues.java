package com.lorrerix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One attribute of a deal (e.g. Color) with its values. Gson fills both fields from JSON keys of
 * the same name.
 */
public class AttributesValues implements Serializable {

  @SerializedName("AttributeName")
  public String AttributeName;

  @SerializedName("AttributesInnerValues")
  public AttributesInnerValues[] AttributesInnerValues;

  public String getAttributeName() {
    return AttributeName;
  }
}
