/*
 * Holds one merchant's logo, name and location details, with latitude and longitude kept as
 * strings that callers must parse.
 */
package com.lorrerix.model;

public class BusinessModel {

  public String MerchantId;
  public String Logo;
  public String MerchantName;
  public String Location;
  public String Country;
  public String State;
  public String City;
  public String Address;
  public String Latitude;
  public String Longitude;
}
