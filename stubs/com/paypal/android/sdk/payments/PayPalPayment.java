package com.paypal.android.sdk.payments;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Stand-in for the PayPal SDK's payment (a payment service that can't be had here): what the
 * PayPal screen asks the buyer to pay.
 */
public class PayPalPayment implements Serializable {
    public static final String PAYMENT_INTENT_SALE = "sale";

    final BigDecimal amount;
    final String currencyCode;

    /**
     * Description and intent are dropped here, unlike the SDK's payment.
     */
    public PayPalPayment(BigDecimal amount, String currencyCode, String shortDescription, String paymentIntent) {
        this.amount = amount;
        this.currencyCode = currencyCode;
    }
}
