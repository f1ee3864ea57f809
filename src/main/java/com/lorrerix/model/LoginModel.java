/*
 * Holds the customer details Gson reads from JSON: customer, group and merchant ids, name,
 * address, the IsSalesPerson value and DetailPoints, all as strings.
 */
package com.lorrerix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginModel implements Serializable {

  @SerializedName("CustomerId")
  public String customerId;
  @SerializedName("Address")
  public String address;
  @SerializedName("Name")
  public String name;
  @SerializedName("UserGroupId")
  public String userGroupId;
  @SerializedName("MerchantId")
  public String merchantId;
  @SerializedName("IsSalesPerson")
  public String isSalesPerson;
  @SerializedName("DetailPoints")
  public String detailPoints;
}
