/*
 * Reads and writes the user's stored choices in one private SharedPreferences file, which it opens
 * again through the application instance on each call. Writes use apply, so memory is updated at
 * once and the file is written in the background.
 */
package com.dorrenia.wish.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrenia.wish.WishApplication;
import com.dorrenia.wish.api.data.WishBillingFamilyInfo;

/**
 * The user's choices kept on the device: the preferred way to pay and the friend or family member
 * who pays.
 */
public class UserPreferences {
    private static final String PREFERENCES_NAME = "user_preferences";
    private static final String KEY_PREFERRED_PAYMENT_MODE = "preferred_payment_mode";
    private static final String KEY_BILLING_FAMILY_NAME = "billing_family_name";
    private static final String KEY_BILLING_FAMILY_EMAIL = "billing_family_email";

    private static SharedPreferences getPreferences() {
        return WishApplication.getAppInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getPreferredPaymentMode() {
        // When nothing is stored, the mode falls back to "PaymentModeCC".
        return getPreferences().getString(KEY_PREFERRED_PAYMENT_MODE, "PaymentModeCC");
    }

    public static void setPreferredPaymentMode(String paymentMode) {
        getPreferences().edit().putString(KEY_PREFERRED_PAYMENT_MODE, paymentMode).apply();
    }

    /**
     * The friend or family member who pays, or null when none is stored.
     */
    public static WishBillingFamilyInfo getBillingFamilyInfo() {
        String name = getPreferences().getString(KEY_BILLING_FAMILY_NAME, null);
        String email = getPreferences().getString(KEY_BILLING_FAMILY_EMAIL, null);
        // Name and email make one pair, so if either is missing the result is the same as if
        // nothing were stored.
        if (name == null || email == null) {
            return null;
        }
        return new WishBillingFamilyInfo(name, email);
    }

    public static void setBillingFamilyInfo(WishBillingFamilyInfo familyInfo) {
        // Both values are put in one editor and applied together, which keeps the pair that
        // getBillingFamilyInfo reads consistent.
        getPreferences().edit().putString(KEY_BILLING_FAMILY_NAME, familyInfo.getName()).putString(KEY_BILLING_FAMILY_EMAIL, familyInfo.getEmail()).apply();
    }
}
