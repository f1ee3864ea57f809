/*
 * Gson reads the single "res" key into res, and a missing key leaves it null.
 */
package com.lorrerix.model;

import com.google.gson.annotations.SerializedName;

public class UpdateSubscribeModel {

  @SerializedName("res")
  public String res;
}
