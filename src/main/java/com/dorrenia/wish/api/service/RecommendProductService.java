/*
 * Reports product recommendations and passes on the number of credits the answer gives.
 */
package com.dorrenia.wish.api.service;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Tells the server that the user sent Facebook requests recommending a product; it answers with
 * the credits earned.
 */
public class RecommendProductService extends ApiService {
    public interface SuccessCallback {
        void onServiceSucceeded(int credits);
    }

    public void requestService(String productId, ArrayList<String> fbIds, String fbRequestId,
                               final SuccessCallback successCallback, final ApiService.FailureCallback failureCallback) {
        startService("recommend-product", params("product_id", productId, "fb_ids", fbIds, "fb_request_id", fbRequestId), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                // A missing credits value throws, and the request then ends in onServiceFailed,
                // which does not pass on the server's message.
                successCallback.onServiceSucceeded(data.getInt("credits"));
            }

            @Override
            public void onFailure(String message) {
                failureCallback.onServiceFailed();
            }
        });
    }
}
