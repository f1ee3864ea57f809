/*
 * Holds one deal category, whose name and id Gson reads from the keys "DealCatName" and
 * "DealCatId".
 */
package com.lorrerix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoriesModel implements Serializable {

  @SerializedName("DealCatName")
  public String dealCatName;
  @SerializedName("DealCatId")
  public String dealCatId;
}
