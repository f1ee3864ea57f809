/*
 * Holds one deal tied to a location as Gson reads it: ids, prices, dates, points, coordinates and
 * images, all kept as strings. Annotated fields take their JSON key from the annotation, and the
 * five unannotated fields at the end are matched by exact field name.
 */
package com.lorrerix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationdealsModel implements Serializable {

  @SerializedName("PointsAwarded")
  public String pointsAwarded;
  /**
   * Coordinates arrive as strings, so map or distance use needs parsing, and a missing key leaves
   * the field null.
   */
  @SerializedName("Longitude")
  public String longitude;
  @SerializedName("SellingDealPrice")
  public String sellingDealPrice;
  @SerializedName("DealStartDate")
  public String dealStartDate;
  @SerializedName("Latitude")
  public String latitude;
  @SerializedName("DealPerPerson")
  public String dealPerPerson;
  @SerializedName("UserGroupId")
  public String userGroupId;
  @SerializedName("QuantityLimit")
  public String quantityLimit;
  @SerializedName("MerchantId")
  public String merchantId;
  @SerializedName("DealName")
  public String dealName;
  @SerializedName("Conditions")
  public String conditions;
  @SerializedName("SavePrice")
  public String savePrice;
  @SerializedName("DealCatId")
  public String dealCatId;
  @SerializedName("DealPrice")
  public String dealPrice;
  @SerializedName("DealId")
  public String dealId;
  @SerializedName("DealDescription")
  public String dealDescription;
  @SerializedName("DealMSMExpiryDate")
  public String dealMSMExpiryDate;
  @SerializedName("DealEndDate")
  public String dealEndDate;
  @SerializedName("DealImage")
  public String dealImage;
  @SerializedName("MerchantImg")
  public String merchantImg;
  @SerializedName("PointsRequired")
  public String pointsRequired;

  /**
   * These are matched by field name, so renaming any of them changes which JSON key fills it.
   */
  public String Address;
  public String MerchantName;
  public String DealDetailsImage;
  public String Discount;
  public String website;
}
