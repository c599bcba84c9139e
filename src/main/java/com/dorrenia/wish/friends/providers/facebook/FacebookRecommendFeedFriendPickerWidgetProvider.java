/*
 * Configures a Facebook friend picker widget for recommending a tagged feed: it supplies the
 * dialog texts, the analytics page type and the storage key, and it owns the manager that sends
 * the recommendations. The constructor hands this provider to that manager, so the manager reports
 * back through the same object whose getPickerManager returns it.
 */
package com.dorrenia.wish.friends.providers.facebook;

import com.dorrenia.wish.R;
import com.dorrenia.wish.analytics.Analytics;
import com.dorrenia.wish.ui.activity.root.RootActivity;

public class FacebookRecommendFeedFriendPickerWidgetProvider extends FacebookFriendPickerWidgetProvider {
    FacebookFriendPickerRecommendFeedManager pickerManager;

    public FacebookRecommendFeedFriendPickerWidgetProvider(RootActivity rootActivity, String feedTag, String recommendMessage) {
        super(rootActivity);

        // Built once per provider, so the feed tag and the recommend message stay fixed for the
        // provider's lifetime.
        pickerManager = new FacebookFriendPickerRecommendFeedManager(rootActivity, this, feedTag, recommendMessage);
    }

    @Override
    protected String getErrorMessage() {
        return this.rootActivity.getString(R.string.facebook_dialog_error);
    }

    @Override
    protected String getSuccessMessage(int credits, String code) {
        // Stays null when credits is zero or negative, so that case has no success text; for
        // example 1 gives the single-credit string and 3 is formatted into the plural string.
        String message = null;
        if (credits == 1) {
            message = this.rootActivity.getString(R.string.share_product_success_single);
        } else if (credits > 1) {
            message = String.format(this.rootActivity.getString(R.string.share_product_success), credits);
        }
        return message;
    }

    @Override
    public Analytics.PageViewType getAnalyticsPageViewType() {
        return Analytics.PageViewType.FriendPickerRecommendFeed;
    }

    @Override
    public String getSendAllButtonText() {
        return this.rootActivity.getString(R.string.share_all);
    }

    @Override
    public String getSendButtonText(int numFriendsSelected) {
        return String.format(this.rootActivity.getString(R.string.share_count), numFriendsSelected);
    }

    @Override
    public String getRecentlyRecommendedStorageKey() {
        return "recently-recommended-friends";
    }

    @Override
    public FacebookFriendPickerManager getPickerManager() {
        return this.pickerManager;
    }
}
