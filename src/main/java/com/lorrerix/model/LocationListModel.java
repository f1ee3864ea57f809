/*
 * Wraps the "Store" list and the "OperationTypes" string that Gson reads. getStore hands back the
 * list itself, so edits made through it change this object.
 */
package com.lorrerix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LocationListModel implements Serializable {

  @SerializedName("Store")
  public List<LocationModel> Store;
  @SerializedName("OperationTypes")
  public String OperationTypes;

  public List<LocationModel> getStore() {
    return Store;
  }

  public String getOperationTypes() {
    return OperationTypes;
  }
}
