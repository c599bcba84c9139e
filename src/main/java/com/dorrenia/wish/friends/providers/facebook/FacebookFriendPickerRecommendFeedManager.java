/*
 * Facebook manager that recommends a tagged feed: the message given at construction goes into the
 * Facebook dialog, then the feed tag, picked ids and request id go to the feed service. Success
 * reports the number of picked ids; failure goes to onSendFailed.
 */
package com.dorrenia.wish.friends.providers.facebook;

import com.dorrenia.wish.api.service.ApiService;
import com.dorrenia.wish.api.service.RecommendFeedService;
import com.dorrenia.wish.friends.providers.FriendPickerUiProvider;
import com.dorrenia.wish.ui.activity.root.RootActivity;

import java.util.ArrayList;

/**
 * Recommends a tagged feed by Facebook request; the outcome is the number of friends sent to.
 */
public class FacebookFriendPickerRecommendFeedManager extends FacebookFriendPickerManager {
    private RecommendFeedService recommendFeedService = new RecommendFeedService();
    private String feedTag;
    private String recommendMessage;

    public FacebookFriendPickerRecommendFeedManager(RootActivity rootActivity, FriendPickerUiProvider uiProvider, String feedTag, String recommendMessage) {
        super(rootActivity, uiProvider);
        this.feedTag = feedTag;
        this.recommendMessage = recommendMessage;
    }

    @Override
    protected String getRequestMessage() {
        return this.recommendMessage;
    }

    @Override
    protected void sendWishRequest(String requestId, final ArrayList<String> fbIds) {
        this.recommendFeedService.requestService(this.feedTag, fbIds, null, requestId, new RecommendFeedService.SuccessCallback() {
            @Override
            public void onServiceSucceeded() {
                // Counts the picks, not server credits: three friends picked report 3.
                onSendSucceeded(fbIds.size());
            }
        }, new ApiService.FailureCallback() {
            @Override
            public void onServiceFailed() {
                onSendFailed();
            }
        });
    }

    @Override
    public void cancelRequests() {
        // Detaches the UI first so late answers are ignored, then drops the service's pending
        // requests.
        super.cancelRequests();
        this.recommendFeedService.cancelAllRequests();
    }
}
