package com.dorrenia.wish.api.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * An amount in the user's currency, with its value in US dollars.
 */
public class WishLocalizedCurrencyValue implements Serializable {
    private double value;
    private double usdValue;
    private String localizedCurrencyCode;

    public WishLocalizedCurrencyValue(JSONObject json) throws JSONException {
        this.value = json.getDouble("value");
        this.usdValue = json.getDouble("usd_value");
        this.localizedCurrencyCode = json.getString("currency_code");
    }

    public double getValue() {
        return this.value;
    }

    public double getUsdValue() {
        return this.usdValue;
    }

    public String getLocalizedCurrencyCode() {
        return this.localizedCurrencyCode;
    }

    public boolean isLocalized() {
        // Only the exact code "USD" counts as not localized.
        return !"USD".equals(this.localizedCurrencyCode);
    }

    /**
     * The amount with its currency sign, in US dollars when forceUsd is set; wholeAmount drops
     * the cents.
     */
    public String toFormattedString(boolean forceUsd, boolean wholeAmount) {
        // Locale.US fixes separators and sign placement whatever the device locale. For example,
        // 12.75 USD gives "$12.75", and "$13" with wholeAmount.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        // Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217.
        format.setCurrency(Currency.getInstance(forceUsd ? "USD" : this.localizedCurrencyCode));
        if (wholeAmount) {
            format.setMaximumFractionDigits(0);
        }
        // forceUsd switches the amount itself, not only the sign.
        return format.format(forceUsd ? this.usdValue : this.value);
    }
}
