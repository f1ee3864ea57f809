/*
 * Holds one game's id, title, description, conditions and two image references as read by Gson.
 */
package com.lorrerix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GamesModel implements Serializable {

  /**
   * The key "GameImage" fills detailGameImage, while the key "coverimage" fills gameImage, so the
   * two are easy to swap by mistake.
   */
  @SerializedName("GameImage")
  public String detailGameImage;

  @SerializedName("GameConditions")
  public String gameConditions;

  @SerializedName("GameId")
  public String gameId;

  @SerializedName("GameTitle")
  public String gameTitle;

  @SerializedName("coverimage")
  public String gameImage;

  @SerializedName("GameDescription")
  public String gameDescription;
}
