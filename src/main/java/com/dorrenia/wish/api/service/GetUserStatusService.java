/*
 * Fetches the user's status, stores the user and the rest of the answer in the app's user
 * singletons, then signals success.
 */
package com.dorrenia.wish.api.service;

import com.dorrenia.wish.api.data.WishUser;
import com.dorrenia.wish.user.LoggedInUser;
import com.dorrenia.wish.user.UserStatusManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserStatusService extends ApiService {
    public interface SuccessCallback {
        void onServiceSucceeded();
    }

    public void requestService(final SuccessCallback successCallback, final ApiService.FailureCallback failureCallback) {
        startService("user-status", params(), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                // The user is stored before the status is updated, and both happen before the
                // success callback runs; a missing user object throws here, so nothing is stored
                // and the failure callback runs instead.
                LoggedInUser.getInstance().setCurrentUser(new WishUser(data.getJSONObject("user")));
                UserStatusManager.getInstance().updateStatus(data);
                successCallback.onServiceSucceeded();
            }

            @Override
            public void onFailure(String message) {
                failureCallback.onServiceFailed();
            }
        });
    }
}
