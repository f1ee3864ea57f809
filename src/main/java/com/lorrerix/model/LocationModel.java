/*
 * Holds one store's merchant id, name, address, location and city as read by Gson. Getters expose
 * the values read-only, but the public fields can still be assigned directly.
 */
package com.lorrerix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationModel implements Serializable {

  @SerializedName("MerchantID")
  public String MerchantID;
  @SerializedName("MerchantName")
  public String MerchantName;
  @SerializedName("Address")
  public String Address;
  @SerializedName("Location")
  public String Location;
  @SerializedName("City")
  public String City;

  /**
   * Each getter returns its field unchanged, which is null if the JSON lacked that key.
   */
  public String getMerchantID() {
    return MerchantID;
  }

  public String getMerchantName() {
    return MerchantName;
  }

  public String getAddress() {
    return Address;
  }

  public String getLocation() {
    return Location;
  }

  public String getCity() {
    return City;
  }
}
