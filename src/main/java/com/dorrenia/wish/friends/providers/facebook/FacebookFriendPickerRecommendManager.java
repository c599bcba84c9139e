/*
 * Facebook manager that recommends a product: the message given at construction goes into the
 * Facebook dialog, then the product id, picked ids and request id go to the product service.
 * Unlike the other managers, success reports the credits the server returned, not the number of
 * picks.
 */
package com.dorrenia.wish.friends.providers.facebook;

import com.dorrenia.wish.api.service.ApiService;
import com.dorrenia.wish.api.service.RecommendProductService;
import com.dorrenia.wish.friends.providers.FriendPickerUiProvider;
import com.dorrenia.wish.ui.activity.root.RootActivity;

import java.util.ArrayList;

/**
 * Recommends a product by Facebook request; the outcome is the credits the server gave for it.
 */
public class FacebookFriendPickerRecommendManager extends FacebookFriendPickerManager {
    private RecommendProductService recommendProductService = new RecommendProductService();
    private String productId;
    private String recommendMessage;

    public FacebookFriendPickerRecommendManager(RootActivity rootActivity, FriendPickerUiProvider uiProvider, String productId, String recommendMessage) {
        super(rootActivity, uiProvider);
        this.productId = productId;
        this.recommendMessage = recommendMessage;
    }

    @Override
    protected String getRequestMessage() {
        return this.recommendMessage;
    }

    @Override
    protected void sendWishRequest(String requestId, ArrayList<String> fbIds) {
        this.recommendProductService.requestService(this.productId, fbIds, requestId, new RecommendProductService.SuccessCallback() {
            @Override
            public void onServiceSucceeded(int credits) {
                // With 0 credits the base provider shows no success dialog, but it still tells the
                // listener the picker is done.
                onSendSucceeded(credits);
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
        this.recommendProductService.cancelAllRequests();
    }
}
