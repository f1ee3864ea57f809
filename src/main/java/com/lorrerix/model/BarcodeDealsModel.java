/*
 * Holds one deal's id, merchant, prices, dates, text, limits and images as public strings.
 */
package com.lorrerix.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing fields changes it.
 */
public class BarcodeDealsModel implements Serializable {

  public String DealId;
  public String MerchantId;
  public String DealName;
  public String DealPrice;
  public String DealImage;
  public String SellingDealPrice;
  public String DestinationUrl;
  public String DealPerPerson;
  public String DealEndDate;
  public String DealDescription;
  public String Conditions;
  public String QuantityLimit;
  public String SavePrice;
  public String Discount;
  public String MerchantImg;

}
