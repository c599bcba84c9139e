/*
 * Google+ invite picker: its manager gets this provider as UI target plus the invite source, and
 * it supplies the share-error, invites-sent and add-button texts.
 */
package com.dorrenia.wish.friends.providers.googleplus;

import com.dorrenia.wish.R;
import com.dorrenia.wish.analytics.Analytics;
import com.dorrenia.wish.ui.activity.root.RootActivity;

/**
 * Google+ picker for inviting people; the invites are reported with the given invite source.
 */
public class GooglePlusInviteFriendPickerProvider extends GooglePlusFriendPickerProvider {
    private GooglePlusFriendPickerInviteManager pickerManager;

    public GooglePlusInviteFriendPickerProvider(RootActivity rootActivity, int inviteSource) {
        super(rootActivity);
        this.pickerManager = new GooglePlusFriendPickerInviteManager(rootActivity, this, inviteSource);
    }

    @Override
    protected String getErrorMessage() {
        return this.rootActivity.getString(R.string.share_error);
    }

    @Override
    protected String getSuccessMessage(int credits, String code) {
        // credits here is the number of invites sent; the code is ignored.
        return String.format(this.rootActivity.getString(R.string.invites_sent), credits);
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
        // Label for the button that adds every listed friend.
        return this.rootActivity.getString(R.string.add_all);
    }

    @Override
    public String getSendButtonText(int numFriendsSelected) {
        // The selected count fills the format, e.g. 3 selected gives the add text with 3.
        return String.format(this.rootActivity.getString(R.string.add_count_plural), numFriendsSelected);
    }

    /**
     * No page view of its own.
     */
    @Override
    public Analytics.PageViewType getAnalyticsPageViewType() {
        return null;
    }
}
