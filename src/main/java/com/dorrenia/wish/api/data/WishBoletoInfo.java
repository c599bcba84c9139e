package com.dorrenia.wish.api.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The payer of a boleto, known here by the last four digits of their tax number.
 */
public class WishBoletoInfo implements Serializable {
    private String lastFourDigits;

    public WishBoletoInfo(JSONObject json) throws JSONException {
        // Required: a missing field throws JSONException and fails the whole parse.
        this.lastFourDigits = json.getString("last_four_digits");
    }

    public String getLastFourDigits() {
        return this.lastFourDigits;
    }
}
