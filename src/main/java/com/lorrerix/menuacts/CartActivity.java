/*
 * Builds the cart page address from the deal id extra and the stored "profileid", e.g. deal "15"
 * and customer "42" give CART_URL + "?di=15&ci=42", and hands it to MyWebViewActivity with title
 * type 9.
 */
package com.lorrerix.menuacts;

import android.os.Bundle;

import com.lorrerix.MyWebViewActivity;
import com.lorrerix.utils.ApiConstants;
import com.lorrerix.utils.SharedPreferenceUtil;

/**
 * The purchase page of the deal INTENT_DEAL_ID for the logged-in customer.
 */
public class CartActivity extends MyWebViewActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		String dealId = getIntent().getStringExtra("INTENT_DEAL_ID");
		String customerId = SharedPreferenceUtil.getStringFromSP(this, "profileid");
		getIntent().putExtra("INTENT_WEBVIEW_LINK", ApiConstants.CART_URL + "?di=" + dealId + "&ci=" + customerId);
		getIntent().putExtra("INTENT_SELECTION_TYPE", 9);
		// The extras must be written before this call, because MyWebViewActivity.onCreate reads
		// them from this same intent.
		super.onCreate(savedInstanceState);
	}
}
