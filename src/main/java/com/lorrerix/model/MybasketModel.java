/*
 * Holds one ordered deal as Gson reads it: the deal and its order id, statuses, redeem code,
 * program type, merchant and price details, all as strings. Every annotated field, plus Discount,
 * has a plain getter and setter that store and return the value without checks. DealDetailsImage,
 * website, Latitude and Longitude have no accessors and are reached only through the public
 * fields.
 */
package com.lorrerix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MybasketModel implements Serializable {

  /**
   * Annotated fields take their JSON key from the annotation, so their Java names can change
   * without affecting parsing.
   */
  @SerializedName("ProgramType")
  public String programType;
  @SerializedName("RedeemCode")
  public String redeemCode;
  @SerializedName("DealEndDate")
  public String dealEndDate;
  @SerializedName("ProgramTypeId")
  public String programTypeId;
  @SerializedName("QuantityLimit")
  public String quantityLimit;
  @SerializedName("DealId")
  public String dealId;
  @SerializedName("SellingDealPrice")
  public String sellingDealPrice;
  @SerializedName("DealDescription")
  public String dealDescription;
  @SerializedName("DealImage")
  public String dealImage;
  @SerializedName("Conditions")
  public String conditions;
  @SerializedName("Status")
  public String status;
  @SerializedName("MerchantId")
  public String merchantId;
  @SerializedName("DealOrderStatus")
  public String dealOrderStatus;
  @SerializedName("SavePrice")
  public String savePrice;
  @SerializedName("DealPerPerson")
  public String dealPerPerson;
  @SerializedName("Address")
  public String address;
  @SerializedName("DealOrderId")
  public String dealOrderId;
  @SerializedName("DealName")
  public String dealName;
  @SerializedName("MerchantName")
  public String merchantName;
  @SerializedName("DealPrice")
  public String dealPrice;
  @SerializedName("Location")
  public String location;
  /**
   * With no annotation, Gson's default naming fills these from keys spelled exactly like the
   * fields.
   */
  public String Discount;
  public String DealDetailsImage;
  public String website;
  public String Latitude;
  public String Longitude;

  public String getDiscount() {
    return Discount;
  }

  /**
   * The parameter is lower-case discount, so the bare name Discount refers to the field. If the
   * parameter were named Discount, this line would assign the parameter to itself and leave the
   * field unchanged.
   */
  public void setDiscount(String discount) {
    Discount = discount;
  }

  public String getDealId() {
    return dealId;
  }

  /**
   * Stores the value as given, null included, since these setters neither validate nor trim.
   */
  public void setDealId(String dealId) {
    this.dealId=dealId;
  }

  public String getDealOrderId() {
    return dealOrderId;
  }

  public void setDealOrderId(String dealOrderId) {
    this.dealOrderId=dealOrderId;
  }

  public String getRedeemCode() {
    return redeemCode;
  }

  public void setRedeemCode(String redeemCode) {
    this.redeemCode=redeemCode;
  }

  /**
   * status and dealOrderStatus come from different keys, "Status" and "DealOrderStatus", and each
   * accessor pair touches only its own field.
   */
  public String getDealOrderStatus() {
    return dealOrderStatus;
  }

  public void setDealOrderStatus(String dealOrderStatus) {
    this.dealOrderStatus=dealOrderStatus;
  }



  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address=address;
  }

  public String getMerchantId() {
    return merchantId;
  }

  public void setMerchantId(String merchantId) {
    this.merchantId=merchantId;
  }

  public String getMerchantName() {
    return merchantName;
  }

  public void setMerchantName(String merchantName) {
    this.merchantName=merchantName;
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location=location;
  }

  public String getDealName() {
    return dealName;
  }

  public void setDealName(String dealName) {
    this.dealName=dealName;
  }

  /**
   * Prices, savings and discount are strings, so comparing or summing them needs parsing first.
   */
  public String getDealPrice() {
    return dealPrice;
  }

  public void setDealPrice(String dealPrice) {
    this.dealPrice=dealPrice;
  }

  /**
   * Returns the end date exactly as received and unparsed, so any date format handling is left to
   * callers.
   */
  public String getDealEndDate() {
    return dealEndDate;
  }

  public void setDealEndDate(String dealEndDate) {
    this.dealEndDate=dealEndDate;
  }

  public String getDealImage() {
    return dealImage;
  }

  public void setDealImage(String dealImage) {
    this.dealImage=dealImage;
  }

  public String getDealDescription() {
    return dealDescription;
  }

  public void setDealDescription(String dealDescription) {
    this.dealDescription=dealDescription;
  }

  public String getSellingDealPrice() {
    return sellingDealPrice;
  }

  public void setSellingDealPrice(String sellingDealPrice) {
    this.sellingDealPrice=sellingDealPrice;
  }

  public String getSavePrice() {
    return savePrice;
  }

  public void setSavePrice(String savePrice) {
    this.savePrice=savePrice;
  }

  public String getConditions() {
    return conditions;
  }

  public void setConditions(String conditions) {
    this.conditions=conditions;
  }

  /**
   * programType and programTypeId hold the separate keys "ProgramType" and "ProgramTypeId", so
   * setting one does not update the other.
   */
  public String getProgramType() {
    return programType;
  }

  public void setProgramType(String programType) {
    this.programType=programType;
  }

  public String getProgramTypeId() {
    return programTypeId;
  }

  public void setProgramTypeId(String programTypeId) {
    this.programTypeId=programTypeId;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status=status;
  }

  /**
   * quantityLimit and dealPerPerson are also strings, and null means the key was missing or never
   * set.
   */
  public String getQuantityLimit() {
    return quantityLimit;
  }

  public void setQuantityLimit(String quantityLimit) {
    this.quantityLimit=quantityLimit;
  }

  public String getDealPerPerson() {
    return dealPerPerson;
  }

  public void setDealPerPerson(String dealPerPerson) {
    this.dealPerPerson=dealPerPerson;
  }
}
