/*
 * Holds one deal order entry as public strings: deal, order id and status, remaining quantity,
 * redeem code, program type and the coordinates in mlat and mlong. There are no accessors or
 * annotations, so callers read and write the fields directly, and all of them start null.
 */
package com.lorrerix.model;

import java.io.Serializable;

public class MyloyalityModel implements Serializable {

  public String Location;
  public String DealDetailsImage;
  public String Address;
  public String Conditions;
  public String DealId;
  public String DealPrice;
  public String DealImage;
  public String MerchantName;
  public String SellingDealPrice;
  public String RemainQty;
  public String mlong;
  public String MerchantId;
  public String Status;
  public String DealName;
  public String DealEndDate;
  public String IsClosed;
  public String QuantityLimit;
  public String SavePrice;
  public String RedeemCode;
  public String mlat;
  public String ProgramType;
  public String DealOrderId;
  public String Discount;
  public String DealOrderStatus;
  public String DealPerPerson;
  public String ProgramTypeId;
  public String DealDescription;
}
