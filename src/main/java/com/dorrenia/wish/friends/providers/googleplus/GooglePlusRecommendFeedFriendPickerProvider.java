/*
 * Google+ picker for recommending a tagged feed: its manager gets this provider as UI target plus
 * the feed tag and message, and it supplies share texts that depend on the credits earned and a
 * page view type of its own.
 */
package com.dorrenia.wish.friends.providers.googleplus;

import com.dorrenia.wish.R;
import com.dorrenia.wish.analytics.Analytics;
import com.dorrenia.wish.ui.activity.root.RootActivity;

/**
 * Google+ picker for recommending a tagged feed.
 */
public class GooglePlusRecommendFeedFriendPickerProvider extends GooglePlusFriendPickerProvider {
    private GooglePlusFriendPickerRecommendFeedManager pickerManager;

    public GooglePlusRecommendFeedFriendPickerProvider(RootActivity rootActivity, String feedTag, String recommendMessage) {
        super(rootActivity);
        this.pickerManager = new GooglePlusFriendPickerRecommendFeedManager(rootActivity, this, feedTag, recommendMessage);
    }

    @Override
    protected String getErrorMessage() {
        return this.rootActivity.getString(R.string.share_error);
    }

    @Override
    protected String getSuccessMessage(int credits, String code) {
        // One credit has its own text, more use the counted format, and zero or fewer give null;
        // e.g. 5 credits gives the format filled with 5.
        if (credits == 1) {
            return this.rootActivity.getString(R.string.share_product_success_single);
        }
        return credits > 1 ? String.format(this.rootActivity.getString(R.string.share_product_success), credits) : null;
    }

    @Override
    public GooglePlusFriendPickerManager getPickerManager() {
        return this.pickerManager;
    }

    @Override
    public String getRecentlyRecommendedText() {
        return null;
    }

    @Override
    public String getSendAllButtonText() {
        return this.rootActivity.getString(R.string.share_all);
    }

    @Override
    public String getSendButtonText(int numFriendsSelected) {
        // The selected count fills the share format, e.g. 2 selected gives the share text with 2.
        return String.format(this.rootActivity.getString(R.string.share_count), numFriendsSelected);
    }

    @Override
    public Analytics.PageViewType getAnalyticsPageViewType() {
        return Analytics.PageViewType.FriendPickerRecommendFeed;
    }
}
