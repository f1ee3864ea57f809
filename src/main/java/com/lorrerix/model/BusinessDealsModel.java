/*
 * Describes one deal as Gson reads it from JSON: merchant, prices, dates, points, coordinates and
 * images. Every field is a string except the two nested arrays. Most fields name their JSON key
 * explicitly, and the rest are matched by field name.
 */
package com.lorrerix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BusinessDealsModel implements Serializable {

  @SerializedName("PointsAwarded")
  public String pointsAwarded;
  public String website;
  @SerializedName("DealPerPerson")
  public String dealPerPerson;
  @SerializedName("QuantityLimit")
  public String quantityLimit;
  /**
   * Holds an array of nested image entries, which stays null when the key is missing from the
   * JSON.
   */
  @SerializedName("PromotionalImages")
  public PromotionalImagesList[] PromotionalImages;
  @SerializedName("UserGroupId")
  public String userGroupId;
  @SerializedName("Conditions")
  public String conditions;
  @SerializedName("DealMSMExpiryDate")
  public String dealMSMExpiryDate;
  @SerializedName("PointsRequired")
  public String pointsRequired;
  @SerializedName("Latitude")
  public String Latitude;
  /**
   * The JSON key is "AttributeValues" while the field is spelled AttributesValues, so keep the
   * annotation if the field is renamed.
   */
  @SerializedName("AttributeValues")
  public AttributesValues[] AttributesValues;
  @SerializedName("Longitude")
  public String Longitude;
  @SerializedName("DealDescription")
  public String dealDescription;
  @SerializedName("MerchantId")
  public String merchantId;
  @SerializedName("SellingDealPrice")
  public String sellingDealPrice;
  @SerializedName("DealName")
  public String dealName;
  @SerializedName("DealId")
  public String dealId;
  @SerializedName("DealStartDate")
  public String dealStartDate;
  @SerializedName("DealCatId")
  public String dealCatId;
  @SerializedName("DealEndDate")
  public String dealEndDate;
  @SerializedName("DealImage")
  public String dealImage;
  @SerializedName("DealPrice")
  public String dealPrice;
  @SerializedName("SavePrice")
  public String savePrice;
  @SerializedName("Address")
  public String Address;
  /**
   * These four have no annotation and are matched by their exact field names, capitals included.
   */
  public String MerchantName;
  public String DealDetailsImage;
  public String Discount;
  public String DealType;
  @SerializedName("MerchantImg")
  public String merchantImg;
}
