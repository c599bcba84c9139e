/*
 * Reports a feed recommendation to the server and signals whether it succeeded.
 */
package com.dorrenia.wish.api.service;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Tells the server that the user recommended a tagged feed to friends, by Facebook request or
 * Google+ share.
 */
public class RecommendFeedService extends ApiService {
    public interface SuccessCallback {
        void onServiceSucceeded();
    }

    public void requestService(String feedTag, ArrayList<String> fbIds, ArrayList<String> googleIds, String fbRequestId,
                               final SuccessCallback successCallback, final ApiService.FailureCallback failureCallback) {
        // A null id list or request id is left out of the request, and each list is sent as a JSON
        // array.
        startService("recommend-feed", params("feed_tag", feedTag, "fb_ids", fbIds, "google_ids", googleIds, "fb_request_id", fbRequestId),
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // Unlike in InviteUsersService, these callbacks are not checked for null,
                        // so both must be given; on failure the server's message is dropped.
                        successCallback.onServiceSucceeded();
                    }

                    @Override
                    public void onFailure(String message) {
                        failureCallback.onServiceFailed();
                    }
                });
    }
}
