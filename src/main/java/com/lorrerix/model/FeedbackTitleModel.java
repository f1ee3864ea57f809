/*
 * Holds a merchant's id, name, address, location and city, which Gson reads from the annotated
 * keys. Callers use the public fields directly.
 */
package com.lorrerix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedbackTitleModel implements Serializable {

  @SerializedName("Address")
  public String Address;
  @SerializedName("City")
  public String City;
  @SerializedName("MerchantName")
  public String MerchantName;
  @SerializedName("Location")
  public String Location;
  @SerializedName("MerchantID")
  public String MerchantID;
}
