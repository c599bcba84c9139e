package com.dorrenia.wish.api.service;

import org.json.JSONObject;

public class MarkVisaCheckoutTransactionService extends ApiService {
    /**
     * Tells the server the outcome of an order paid with the card of a Visa Checkout call; the
     * transaction id is that of a placed order.
     */
    public void requestService(String callId, boolean success, String transactionId) {
        // The outcome is ignored, since both callbacks do nothing. success is posted as "true" or
        // "false".
        startService("mark-visa-checkout-transaction", params("call_id", callId, "success", success, "transaction_id", transactionId), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }
}
