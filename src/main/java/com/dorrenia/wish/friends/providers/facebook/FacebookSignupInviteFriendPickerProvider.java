/*
 * Facebook invite picker shown as a signup step: it passes the three-step signup invite source to
 * the Facebook invite base and overrides only the analytics page type and the add-style button
 * texts.
 */
package com.dorrenia.wish.friends.providers.facebook;

import com.dorrenia.wish.R;
import com.dorrenia.wish.analytics.Analytics;
import com.dorrenia.wish.friends.providers.googleplus.GooglePlusFriendPickerInviteManager;
import com.dorrenia.wish.ui.activity.root.RootActivity;

public class FacebookSignupInviteFriendPickerProvider extends FacebookInviteFriendPickerProvider {
    public FacebookSignupInviteFriendPickerProvider(RootActivity rootActivity) {
        super(rootActivity, GooglePlusFriendPickerInviteManager.THREE_STEP_SIGNUP_INVITE_SOURCE);
    }

    @Override
    public Analytics.PageViewType getAnalyticsPageViewType() {
        return Analytics.PageViewType.FriendPickerInviteSignupStepTwo;
    }

    @Override
    public String getSendAllButtonText() {
        return this.rootActivity.getString(R.string.add_all);
    }

    @Override
    public String getSendButtonText(int numFriendsSelected) {
        // The selected count fills the plural add text even when only one friend is selected.
        return String.format(this.rootActivity.getString(R.string.add_count_plural), numFriendsSelected);
    }
}
