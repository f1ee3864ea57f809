/*
 * Gson fills the single field res from the JSON key "res", leaving it null if the key is missing.
 */
package com.lorrerix.model;

import com.google.gson.annotations.SerializedName;

public class RegisterModel {

  @SerializedName("res")
  public String res;
}
