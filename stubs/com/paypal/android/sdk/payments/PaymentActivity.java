package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the PayPal SDK's payment screen (a payment service that can't be had here): started
 * for result with a PayPalPayment under EXTRA_PAYMENT, it shows nothing and answers cancelled.
 * Tests play the screen by delivering RESULT_OK with a PaymentConfirmation under
 * EXTRA_RESULT_CONFIRMATION, RESULT_EXTRAS_INVALID, or cancelled.
 */
public class PaymentActivity extends Activity {
    public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payments.PaymentActivity.EXTRA_PAYMENT";
    public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";
    public static final int RESULT_EXTRAS_INVALID = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
