/*
 * Parses a credit such as a gift card from JSON. id, title and amount are all required, so any
 * missing key throws JSONException. The id key is stored as creditId.
 */
package com.dorrenia.wish.api.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A credit the user holds, such as a gift card, and its amount.
 */
public class WishCredit implements Serializable {
    private String creditId;
    private String title;
    private WishLocalizedCurrencyValue amount;

    public WishCredit(JSONObject json) throws JSONException {
        this.creditId = json.getString("id");
        this.title = json.getString("title");
        this.amount = new WishLocalizedCurrencyValue(json.getJSONObject("amount"));
    }

    public String getCreditId() {
        return this.creditId;
    }

    public String getTitle() {
        return this.title;
    }

    public WishLocalizedCurrencyValue getAmount() {
        return this.amount;
    }
}
