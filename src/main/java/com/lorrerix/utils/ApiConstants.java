package com.lorrerix.utils;

/**
 * Service settings and fixed addresses shared by the screens.
 */
public class ApiConstants
{
	// true: the deals request uses the device position stored by the deals-near-me screen
	public static boolean isdynamiclocation = true;

	public static final String PRIVACY_URL = "http://app.example/m/privacy";
	public static final String TERMS_URL = "http://app.example/m/terms";
	public static final String CART_URL = "http://app.example/m/cart";
	public static final String DEVICE_REGISTER_URL = "http://api.example/d/appservices/appdeviceregister.aspx";
}
