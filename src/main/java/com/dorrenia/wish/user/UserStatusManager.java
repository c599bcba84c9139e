/*
 * Keeps the latest user status from the server in one shared instance. updateStatus overwrites
 * every field from the JSON, and the getters return what the last update stored. Before any update
 * they give an empty bucket map, null strings and a false test mode.
 */
package com.dorrenia.wish.user;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The user status the app server sends at start: experiment buckets and payment settings
 * (the Stripe and Visa Checkout keys, the payment test mode).
 */
public class UserStatusManager {
    private static UserStatusManager instance = new UserStatusManager();

    private HashMap<String, String> experimentBuckets = new HashMap<>();
    private String googleWalletOfferText;
    private String stripeKey;
    private String visaCheckoutApiKey;
    private boolean usePaymentTestMode;

    public static UserStatusManager getInstance() {
        return instance;
    }

    public void updateStatus(JSONObject status) {
        // Clearing first drops the bucket of any experiment that is missing from the new status.
        this.experimentBuckets.clear();
        JSONObject experiments = status.optJSONObject("experiments");
        if (experiments != null) {
            Iterator<String> names = experiments.keys();
            while (names.hasNext()) {
                String name = names.next();
                this.experimentBuckets.put(name, experiments.optString(name));
            }
        }
        // isNull is true for a missing key as well as for JSON null, so both leave the field null.
        // optString alone would give "" for a missing key.
        this.googleWalletOfferText = status.isNull("gwallet_offer_text") ? null : status.optString("gwallet_offer_text");
        this.stripeKey = status.isNull("stripe_key") ? null : status.optString("stripe_key");
        this.visaCheckoutApiKey = status.isNull("visa_checkout_api_key") ? null : status.optString("visa_checkout_api_key");
        // A missing key, or a value that can't be read as a boolean, gives false.
        this.usePaymentTestMode = status.optBoolean("payment_test_mode");
    }

    /**
     * The user's bucket in the experiment, or "" when the user is in none.
     */
    public String getBucketForExperiment(String experiment) {
        String bucket = this.experimentBuckets.get(experiment);
        // An unknown experiment gives "", so callers can compare it against a bucket name without
        // a null check.
        return bucket != null ? bucket : "";
    }

    public String getGoogleWalletOfferText() {
        return this.googleWalletOfferText;
    }

    public String getStripeKey() {
        return this.stripeKey;
    }

    public String getVisaCheckoutApiKey() {
        return this.visaCheckoutApiKey;
    }

    public boolean getUsePaymentTestMode() {
        return this.usePaymentTestMode;
    }
}
