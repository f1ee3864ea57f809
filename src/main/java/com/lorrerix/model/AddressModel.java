/*
 * Mutable holder for one merchant's address, location, city and coordinates, all kept as strings.
 */
package com.lorrerix.model;

public class AddressModel {

  public String MerchantID;
  public String MerchantName;
  public String Address;
  public String Location;
  public String Longitude;
  public String Latitude;
  public String City;

}
