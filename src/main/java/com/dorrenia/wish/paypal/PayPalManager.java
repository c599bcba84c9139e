package com.dorrenia.wish.paypal;

import android.app.Activity;

import com.dorrenia.wish.api.data.WishCart;

/**
 * Pays a cart in the PayPal app. Compile-only until the issue on the other ways to pay: every
 * payment is cancelled.
 */
public class PayPalManager {
    private static PayPalManager instance = new PayPalManager();

    public interface PaymentCallback {
        void onPaymentSucceeded(String confirmationJSON);

        void onPaymentError();

        void onPaymentCancelled();
    }

    public static PayPalManager getInstance() {
        return instance;
    }

    public void startPayment(Activity activity, WishCart cart, boolean forceUsd, PaymentCallback callback) {
        callback.onPaymentCancelled();
    }
}
