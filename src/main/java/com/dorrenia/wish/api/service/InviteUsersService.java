/*
 * Reports the invited users to the server and signals the outcome through callbacks that may each
 * be omitted.
 */
package com.dorrenia.wish.api.service;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Tells the server whom the user invited, by Facebook request or Google+ share; the callbacks may
 * be null.
 */
public class InviteUsersService extends ApiService {
    public interface SuccessCallback {
        void onServiceSucceeded();
    }

    public void requestService(ArrayList<String> fbIds, ArrayList<String> googleIds, String fbRequestId, int inviteSource,
                               final SuccessCallback successCallback, final ApiService.FailureCallback failureCallback) {
        // Each id list goes out as one JSON array field, and a null list is left out;
        // invite_source is a boxed int, so it is always sent.
        startService("invite-users", params("fb_ids", fbIds, "google_ids", googleIds, "fb_request_id", fbRequestId, "invite_source", inviteSource),
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // When a callback is null, that outcome is simply ignored.
                        if (successCallback != null) {
                            successCallback.onServiceSucceeded();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (failureCallback != null) {
                            failureCallback.onServiceFailed();
                        }
                    }
                });
    }
}
