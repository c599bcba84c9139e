/*
 * Facebook invite picker for the Niagara signup flow: it uses the same three-step signup invite
 * source as the other signup invite provider, but reports its own analytics page type and shows
 * share-style rather than add-style button texts.
 */
package com.dorrenia.wish.friends.providers.facebook;

import com.dorrenia.wish.R;
import com.dorrenia.wish.analytics.Analytics;
import com.dorrenia.wish.friends.providers.googleplus.GooglePlusFriendPickerInviteManager;
import com.dorrenia.wish.ui.activity.root.RootActivity;

public class FacebookSignupNiagaraInviteFriendPickerProvider extends FacebookInviteFriendPickerProvider {
    public FacebookSignupNiagaraInviteFriendPickerProvider(RootActivity rootActivity) {
        super(rootActivity, GooglePlusFriendPickerInviteManager.THREE_STEP_SIGNUP_INVITE_SOURCE);
    }

    @Override
    public Analytics.PageViewType getAnalyticsPageViewType() {
        return Analytics.PageViewType.FriendPickerInviteSignupNiagaraStepFour;
    }

    @Override
    public String getSendAllButtonText() {
        return this.rootActivity.getString(R.string.share_all);
    }

    @Override
    public String getSendButtonText(int numFriendsSelected) {
        // The number of selected friends is formatted into the share count text.
        return String.format(this.rootActivity.getString(R.string.share_count), numFriendsSelected);
    }
}
