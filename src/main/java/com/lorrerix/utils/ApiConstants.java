package com.lorrerix.utils;

/**
 * Service settings and fixed addresses shared by the screens.
 */
public class ApiConstants
{
	// false: the deals request uses the fixed default location instead of a stored one
	public static boolean isdynamiclocation = false;

	public static final String PRIVACY_URL = "http://app.example/m/privacy";
	public static final String TERMS_URL = "http://app.example/m/terms";
	public static final String CART_URL = "http://app.example/m/cart";
	public static final String DEVICE_REGISTER_URL = "http://api.example/d/appservices/appdeviceregister.aspx";
}
