/*
 * Facebook invite picker: it builds its invite manager with itself as the UI target, and shows the
 * Facebook error text or the number of invites sent.
 */
package com.dorrenia.wish.friends.providers.facebook;

import com.dorrenia.wish.R;
import com.dorrenia.wish.ui.activity.root.RootActivity;

/**
 * Facebook picker for inviting friends; the invites are reported with the given invite source.
 */
public abstract class FacebookInviteFriendPickerProvider extends FacebookFriendPickerProvider {
    private FacebookFriendPickerInviteManager pickerManager;

    public FacebookInviteFriendPickerProvider(RootActivity rootActivity, int inviteSource) {
        super(rootActivity);
        // Made once here, so getPickerManager returns the same manager on every call.
        this.pickerManager = new FacebookFriendPickerInviteManager(rootActivity, this, inviteSource);
    }

    @Override
    protected String getErrorMessage() {
        return this.rootActivity.getString(R.string.facebook_dialog_error);
    }

    @Override
    protected String getSuccessMessage(int credits, String code) {
        // credits here is the number of friends invited; the code is ignored.
        return String.format(this.rootActivity.getString(R.string.invites_sent), credits);
    }

    @Override
    public FacebookFriendPickerManager getPickerManager() {
        return this.pickerManager;
    }
}
