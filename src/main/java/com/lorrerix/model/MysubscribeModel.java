/*
 * Holds one merchant subscription: its ids, logo, name, location and the Email, Push and SMS
 * values, all as strings.
 */
package com.lorrerix.model;

public class MysubscribeModel {

  public String Logo;
  public String MerchantName;
  public String Email;
  public String MerchantId;
  public String CustomerSubscriptionId;
  public String Push;
  public String Location;
  public String SMS;
}
