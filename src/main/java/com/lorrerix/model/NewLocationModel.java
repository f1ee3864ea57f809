/*
 * Holds one store's merchant id, name, address, location and city, which Gson reads through the
 * annotated keys and which plain setters can also change. Each setter stores its argument
 * unchanged, null included, and each getter returns it.
 */
package com.lorrerix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewLocationModel implements Serializable {

    @SerializedName("MerchantID")
    public String MerchantID;
    @SerializedName("MerchantName")
    public String MerchantName;
    @SerializedName("Address")
    public String Address;
    @SerializedName("Location")
    public String Location;
    @SerializedName("City")
    public String City;

    /**
     * The parameter is merchantID with different casing, so MerchantID here means the field.
     * Giving the parameter the field's exact spelling would leave the field unset.
     */
    public void setMerchantID(String merchantID) {
        MerchantID = merchantID;
    }

    public void setMerchantName(String merchantName) {
        MerchantName = merchantName;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getMerchantID() {
        return MerchantID;
    }

    public String getMerchantName() {
        return MerchantName;
    }

    public String getAddress() {
        return Address;
    }

    public String getLocation() {
        return Location;
    }

    public String getCity() {
        return City;
    }

}
