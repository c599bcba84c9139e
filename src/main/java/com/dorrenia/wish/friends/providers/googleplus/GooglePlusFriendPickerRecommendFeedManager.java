/*
 * Google Plus picker manager that recommends a feed, identified by its tag, to picked friends. The
 * shared link points at the shopping page for that tag on the configured API host, and each shared
 * batch is posted to the recommend feed service before the base class moves on.
 */
package com.dorrenia.wish.friends.providers.googleplus;

import com.dorrenia.wish.api.core.WishApi;
import com.dorrenia.wish.api.data.WishUser;
import com.dorrenia.wish.api.service.ApiService;
import com.dorrenia.wish.api.service.RecommendFeedService;
import com.dorrenia.wish.friends.providers.FriendPickerProvider;
import com.dorrenia.wish.ui.activity.root.RootActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class GooglePlusFriendPickerRecommendFeedManager extends GooglePlusFriendPickerManager {
    private RecommendFeedService recommendFeedService;
    private String feedTag;
    private String recommendMessage;

    public GooglePlusFriendPickerRecommendFeedManager(RootActivity rootActivity, FriendPickerProvider<String, WishUser> pickerProvider,
                                                      String feedTag, String recommendMessage) {
        super(rootActivity, pickerProvider);

        this.feedTag = feedTag;
        this.recommendMessage = recommendMessage;
        this.recommendFeedService = new RecommendFeedService();
    }

    @Override
    protected String getRequestUrl() {
        // Built on each call from the current API base URL, so the config is read again for every
        // share dialog.
        return String.format("http://%s/shopping?tag=%s", WishApi.getInstance().getConfig().getApiBaseUrlString(), this.feedTag);
    }

    @Override
    protected String getRequestMessage() {
        return this.recommendMessage;
    }

    @Override
    protected void sendWishRequest(final ArrayList<String> googleIds, final ArrayList<String> sentGoogleIds, final HashMap<String, WishUser> pickerContext) {
        if (this.rootActivity != null) {
            // The spinner shown here is hidden again by startNextDialog on success or by onError
            // on failure.
            uiProvider.showLoadingSpinner();

            this.recommendFeedService.requestService(this.feedTag, null, sentGoogleIds, null,
                    new RecommendFeedService.SuccessCallback() {
                        @Override
                        public void onServiceSucceeded() {
                            // The batch counts as sent only once the service reports success, and
                            // the null id then makes the base class advance to the next batch.
                            sent.addAll(sentGoogleIds);
                            startNextDialogOnMainThread(googleIds, sentGoogleIds, pickerContext, null);
                        }},
                    new ApiService.FailureCallback() {

                        @Override
                        public void onServiceFailed() {
                            // A failure shows the error dialog and stops the run; later batches
                            // are not offered.
                            alertErrorOnMainThread();
                        }
                    });
        }
    }

    @Override
    public void cancelRequests() {
        super.cancelRequests();
        // Also cancels pending recommend requests after the base class detaches from the activity.
        this.recommendFeedService.cancelAllRequests();
    }
}
