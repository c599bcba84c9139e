/*
 * Builds a PayPal sale for a cart's total and opens PayPal's payment screen for result, then
 * routes that screen's answer to one of three callback methods. The single shared instance holds
 * at most one pending callback, so only one payment can await its answer at a time. startService
 * should run before startPayment so the payment screen has its service. The hosting activity must
 * forward its onActivityResult here; other request codes are ignored.
 */
package com.dorrenia.wish.paypal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorrenia.wish.WishApplication;
import com.dorrenia.wish.api.data.WishCart;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Pays a cart in PayPal's payment screen, started for result; its answer comes back through the
 * activity's onActivityResult. The cart's total is paid in US dollars when forceUsd is set.
 */
public class PayPalManager {
    /**
     * Request code that marks results belonging to this manager, since the host forwards every
     * result to several managers.
     */
    private static final int REQUEST_CODE_PAYMENT = 0x2c01;
    private static PayPalManager instance = new PayPalManager();

    /**
     * Callback of the payment in progress; a new startPayment replaces it, and it is cleared once
     * an answer is handed over.
     */
    private PaymentCallback paymentCallback;

    public interface PaymentCallback {
        void onPaymentSucceeded(String confirmationJSON);

        void onPaymentError();

        void onPaymentCancelled();
    }

    public static PayPalManager getInstance() {
        return instance;
    }

    public void startService(Context context) {
        context.startService(new Intent(context, PayPalService.class));
    }

    public void startPayment(Activity activity, WishCart cart, boolean forceUsd, PaymentCallback callback) {
        double amount = forceUsd ? cart.getTotal().getUsdValue() : cart.getTotal().getValue();
        String currencyCode = forceUsd ? "USD" : cart.getTotal().getLocalizedCurrencyCode();
        // The amount is formatted with Locale.US so the decimal separator is always a dot that
        // BigDecimal can parse, rounded to cents: 19.999 becomes "20.00".
        PayPalPayment payment = new PayPalPayment(new BigDecimal(String.format(Locale.US, "%.2f", amount)), currencyCode,
                WishApplication.getAppInstance().getAppName(), PayPalPayment.PAYMENT_INTENT_SALE);

        this.paymentCallback = callback;
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    /**
     * Hands the payment screen's answer to the waiting callback: the confirmation of a payment,
     * a cancel, or else an error.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other requests, or arriving with no payment pending, are dropped.
        if (requestCode != REQUEST_CODE_PAYMENT || this.paymentCallback == null) {
            return;
        }
        PaymentCallback callback = this.paymentCallback;
        // Cleared before dispatching so a repeated result cannot reach the same callback twice.
        this.paymentCallback = null;
        // A confirmation is read only from an OK result with data; an OK result without one falls
        // through to the error branch.
        PaymentConfirmation confirmation = resultCode == Activity.RESULT_OK && data != null
                ? (PaymentConfirmation) data.getSerializableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION) : null;
        if (confirmation != null) {
            callback.onPaymentSucceeded(confirmation.toJSONObject().toString());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onPaymentCancelled();
        } else {
            callback.onPaymentError();
        }
    }
}
