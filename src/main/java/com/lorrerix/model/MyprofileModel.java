/*
 * Holds personal profile values as strings, with the birth date split into month, date and year.
 */
package com.lorrerix.model;

import java.io.Serializable;

public class MyprofileModel implements Serializable {

    public String firstname;
    public String lastname;
    public String mobile;
    public String address;
    public String location;
    public String pin;
    public String email;

    /**
     * Starts as an empty string, while the other fields start null.
     */
    public  String Gender = "";

    public String month;
    public String date;
    public String year;
    public String postalcode;


}
