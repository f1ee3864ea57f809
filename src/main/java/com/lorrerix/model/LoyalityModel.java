/*
 * Holds one deal with its redeem code and program type as Gson reads it from JSON. Every field has
 * a getter and there are no setters, though the public fields can still be written directly. All
 * values, prices and coordinates included, are strings, and each is null when its key is missing.
 */
package com.lorrerix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoyalityModel implements Serializable {

  @SerializedName("RedeemCode")
  public String redeemCode;
  /**
   * The key is lower-case "website", so Gson only fills this field when the JSON uses that exact
   * case.
   */
  @SerializedName("website")
  public String website;
  @SerializedName("DealPerPerson")
  public String dealPerPerson;
  @SerializedName("MerchantName")
  public String merchantName;
  @SerializedName("QuantityLimit")
  public String quantityLimit;
  @SerializedName("Conditions")
  public String conditions;
  @SerializedName("ProgramTypeId")
  public String programTypeId;
  /**
   * The field keeps the capitalised spelling of its key, unlike most fields here, and
   * getDestinationUrl reads it.
   */
  @SerializedName("DestinationUrl")
  public String DestinationUrl;
  @SerializedName("DealId")
  public String dealId;
  @SerializedName("SellingDealPrice")
  public String sellingDealPrice;
  @SerializedName("DealDescription")
  public String DealDescription;
  @SerializedName("MerchantId")
  public String merchantId;
  @SerializedName("DealPrice")
  public String dealPrice;
  @SerializedName("DealName")
  public String dealName;
  @SerializedName("DealEndDate")
  public String dealEndDate;
  @SerializedName("Address")
  public String address;
  @SerializedName("SavePrice")
  public String savePrice;
  @SerializedName("DealImage")
  public String dealImage;
  /**
   * DealStartDate is capitalised while dealEndDate is not, so renaming either field means updating
   * its own getter as well.
   */
  @SerializedName("DealStartDate")
  public String DealStartDate;
  @SerializedName("Longitude")
  public String Longitude;
  @SerializedName("Latitude")
  public String Latitude;
  @SerializedName("Discount")
  public String Discount;
  @SerializedName("DealDetailsImage")
  public String DealDetailsImage;

  /**
   * Getters return the raw field, so callers must handle null and parse numeric strings
   * themselves.
   */
  public String getDealId()
  {
    return dealId;
  }

  public String getMerchantId () {
    return merchantId;
  }

  public String getDealName(){
    return dealName;
  }

  public String getDealPrice(){
    return dealPrice;
  }

  public String getDealImage(){
    return dealImage;
  }

  public String getDealDescription(){
    return DealDescription;
  }

  public String getConditions(){
    return conditions;
  }

  public String getDestinationUrl(){
    return DestinationUrl;
  }

  public String getProgramTypeId(){
    return programTypeId;
  }

  public String getQuantityLimit(){
    return quantityLimit;
  }

  public String getDealPerPerson(){
    return dealPerPerson;
  }

  public String getDealDetailsImage(){
    return DealDetailsImage;
  }

  public String getWebsite(){
    return website;
  }

  public String getSellingDealPrice(){
    return sellingDealPrice;
  }

  public String getSavePrice(){
    return savePrice;
  }

  /**
   * Reads the capitalised Discount field, which is filled from the "Discount" key.
   */
  public String getDiscount(){
    return Discount;
  }

  public String getRedeemCode() {
    return redeemCode;
  }

  public String getAddress(){
    return address;
  }

  public String getMerchantName(){
    return merchantName;
  }

  /**
   * Latitude and longitude come back as strings and must be parsed before use as numbers.
   */
  public String getLatitude(){
    return Latitude;
  }

  public String getLongitude(){
    return Longitude;
  }

  public String getDealStartDate()
  {
    return DealStartDate;
  }

  public String getDealEndDate(){
    return dealEndDate;
  }
}
