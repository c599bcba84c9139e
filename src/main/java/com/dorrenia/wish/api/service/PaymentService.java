package com.dorrenia.wish.api.service;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Base of the services that pay for the cart. The server answers with the order's transaction
 * id, or, where a payment goes on in a web page, with that page's address.
 */
public abstract class PaymentService extends ApiService {
    public interface SuccessCallback {
        void onServiceSucceeded(String result);
    }

    public interface FailureCallback {
        void onServiceFailed(String errorMessage);
    }

    /**
     * resultKey names the answer field handed to the success callback: transaction_id, or
     * redirect_url for a web page. If that field is missing, the request fails with no message.
     */
    protected void requestPayment(String endpoint, Map<String, Object> params, final String resultKey, final SuccessCallback successCallback, final FailureCallback failureCallback) {
        startService(endpoint, params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                successCallback.onServiceSucceeded(data.getString(resultKey));
            }

            @Override
            public void onFailure(String message) {
                failureCallback.onServiceFailed(message);
            }
        });
    }
}
