/*
 * Holds one campaign deal's merchant, prices, discount, images, link and conditions. Prices are
 * strings, so any arithmetic needs parsing first.
 */
package com.lorrerix.model;

public class BarcodeCompaginDealsModel {

  public String MerchantId;
  public String CampaignTitle;
  public String CampaignDealPrice;
  public String CampaignNormalPrice;
  public String Discount;
  public String CampaignImageUrl;
  public String DestinationUrl;
  public String CampaignId;
  public String CampaignConditions;
  public String SavePrice;
  public String OtherInfo;
  public String MerchantImg;
}
