/*
 * Describes one promotional image of a deal, and Gson fills DealId and image from keys of the same
 * spelling.
 */
package com.lorrerix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromotionalImagesList implements Serializable {

  @SerializedName("DealId")
  public String DealId;

  @SerializedName("image")
  public String image;

  public String getDealId() {
    return DealId;
  }

  /**
   * Assigns the field DealId, which differs from the parameter dealId only by case.
   */
  public void setDealId(String dealId) {
    DealId = dealId;
  }

  public String getImage() {
    return image;
  }

  public void setImage(String image) {
    this.image = image;
  }
}
