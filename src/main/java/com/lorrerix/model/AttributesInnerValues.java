/*
 * Carries one attribute value and its id, which Gson fills from the keys named in the annotations.
 * Because the class is Serializable, an instance can also be passed on as Java-serialized data.
 */
package com.lorrerix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AttributesInnerValues implements Serializable {

  /**
   * The JSON key is given explicitly, so renaming the field does not change which key Gson reads.
   */
  @SerializedName("AttributeValue")
  public String AttributeValue;
  @SerializedName("DealAttributeValueId")
  public String DealAttributeValueId;

  /**
   * @return The AttributeValue
   */
  public String getAttributeValue() {
    return AttributeValue;
  }

  /**
   * @param AttributeValue
   * The AttributeValue
   */
  public void setAttributeValue(String AttributeValue) {
    this.AttributeValue = AttributeValue;
  }

  /**
   * @return The DealAttributeValueId
   */
  public String getDealAttributeValueId() {
    return DealAttributeValueId;
  }

  /**
   * @param DealAttributeValueId
   * The DealAttributeValueId
   */
  public void setDealAttributeValueId(String DealAttributeValueId) {
    this.DealAttributeValueId = DealAttributeValueId;
  }

}
