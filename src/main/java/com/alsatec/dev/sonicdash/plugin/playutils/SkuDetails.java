/*
 * Parses one product's JSON into strings. Only productId is required; the other fields fall back
 * to empty strings, and the micros price falls back to zero.
 */
package com.alsatec.dev.sonicdash.plugin.playutils;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * One store product, parsed from the JSON the store returns for it.
 */
public final class SkuDetails {
	private final String mSku;
	private final String mTitle;
	private final String mDescription;
	private final String mPrice;
	private final String mCurrencyCode;
	private final String mNumericalPrice;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.getString("productId");
		mTitle = o.optString("title");
		mDescription = o.optString("description");
		mPrice = o.optString("price");
		mCurrencyCode = o.optString("price_currency_code");
		// The micros amount is scaled down six places and trailing zeros are dropped: 1990000
		// gives "1.99" and 2000000 gives "2".
		mNumericalPrice = BigDecimal.valueOf(o.optLong("price_amount_micros"), 6).stripTrailingZeros().toPlainString();
	}

	public String getSku() {
		return mSku;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getCurrencyCode() {
		return mCurrencyCode;
	}

	public String getNumericalPrice() {
		return mNumericalPrice;
	}
}
