package com.lorrerix.model;

/**
 * A promotional image of a deal, as the image slider shows it: the same record as
 * PromotionalImagesList under the names the details screen uses.
 */
public class Product extends PromotionalImagesList {

  public void setId(String id) {
    setDealId(id);
  }

  public void setImageUrl(String imageUrl) {
    setImage(imageUrl);
  }
}
