package com.paypal.android.sdk.payments;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Stand-in for the PayPal SDK's payment confirmation (a payment service that can't be had here):
 * the approved payment, which the merchant's server verifies.
 */
public class PaymentConfirmation implements Serializable {
    private final String paymentId;
    private final PayPalPayment payment;

    public PaymentConfirmation(String paymentId, PayPalPayment payment) {
        this.paymentId = paymentId;
        this.payment = payment;
    }

    public JSONObject toJSONObject() {
        try {
            return new JSONObject()
                    .put("response_type", "payment")
                    .put("response", new JSONObject().put("id", this.paymentId).put("state", "approved").put("intent", this.payment.paymentIntent))
                    .put("payment", new JSONObject().put("amount", this.payment.amount.toPlainString())
                            .put("currency_code", this.payment.currencyCode).put("short_description", this.payment.shortDescription));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
