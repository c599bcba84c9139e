package com.paypal.android.sdk.payments;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Stand-in for the PayPal SDK's payment confirmation (a payment service that can't be had here):
 * the payment in the state that the PayPal screen left it, which the merchant's server verifies.
 */
public class PaymentConfirmation implements Serializable {
    private final String paymentId;
    private final String state;
    private final PayPalPayment payment;

    public PaymentConfirmation(String paymentId, String state, PayPalPayment payment) {
        this.paymentId = paymentId;
        this.state = state;
        this.payment = payment;
    }

    public JSONObject toJSONObject() {
        try {
            return new JSONObject()
                    .put("response", new JSONObject().put("id", this.paymentId).put("state", this.state))
                    .put("payment", new JSONObject().put("amount", this.payment.amount.toPlainString()).put("currency_code", this.payment.currencyCode));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
