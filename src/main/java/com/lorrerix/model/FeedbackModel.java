/*
 * Holds the single "Result" string that Gson reads from the JSON.
 */
package com.lorrerix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedbackModel implements Serializable {

  @SerializedName("Result")
  public String Result;
  
}
