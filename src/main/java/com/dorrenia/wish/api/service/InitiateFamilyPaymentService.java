/*
 * Sends the order with the name and email of the person asked to pay, and returns the transaction
 * id from the answer.
 */
package com.dorrenia.wish.api.service;

import org.json.JSONException;
import org.json.JSONObject;

public class InitiateFamilyPaymentService extends ApiService {
    public interface SuccessCallback {
        void onServiceSucceeded(String transactionId);
    }

    public interface FailureCallback {
        void onServiceFailed(String errorMessage, String errorReason);
    }

    /**
     * Asks the friend or family member to pay for the order.
     */
    public void requestService(String currencyCode, String checkoutOfferId, String familyName, String familyEmail, final SuccessCallback successCallback, final FailureCallback failureCallback) {
        // A null name or email leaves that field out of the request, since null values are not
        // sent.
        startService("pay-family", params("currency_code", currencyCode, "checkout_offer_id", checkoutOfferId, "family_name", familyName, "family_email", familyEmail), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                // A missing transaction_id throws and ends in onServiceFailed(null, null).
                successCallback.onServiceSucceeded(data.getString("transaction_id"));
            }

            @Override
            public void onFailure(String message) {
                // The error reason is always null here; only the server's message is passed on.
                failureCallback.onServiceFailed(message, null);
            }
        });
    }
}
