/*
 * Places an order to be paid by boleto and returns the transaction id that the server assigns.
 */
package com.dorrenia.wish.api.service;

import org.json.JSONException;
import org.json.JSONObject;

public class InitiateBoletoPaymentService extends ApiService {
    public interface SuccessCallback {
        void onServiceSucceeded(String transactionId);
    }

    public interface FailureCallback {
        /**
         * Unlike PaymentService's callback, this one has an error reason, which this service
         * always passes as null.
         */
        void onServiceFailed(String errorMessage, String errorReason);
    }

    /**
     * Places the order to be paid by boleto.
     */
    public void requestService(String currencyCode, String checkoutOfferId, final SuccessCallback successCallback, final FailureCallback failureCallback) {
        startService("pay-boleto", params("currency_code", currencyCode, "checkout_offer_id", checkoutOfferId), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                // A missing transaction_id throws, which ends in onServiceFailed(null, null).
                successCallback.onServiceSucceeded(data.getString("transaction_id"));
            }

            @Override
            public void onFailure(String message) {
                failureCallback.onServiceFailed(message, null);
            }
        });
    }
}
