/*
 * Google Plus picker manager that invites picked friends to the app. The constructor fixes an
 * invite message and an invite source; each batch the user shares through Google Plus is then
 * reported to the invite service and counted as sent before the base class moves on to the next
 * batch.
 */
package com.dorrenia.wish.friends.providers.googleplus;

import com.dorrenia.wish.R;
import com.dorrenia.wish.WishApplication;
import com.dorrenia.wish.api.data.WishUser;
import com.dorrenia.wish.api.service.InviteUsersService;
import com.dorrenia.wish.friends.providers.FriendPickerProvider;
import com.dorrenia.wish.ui.activity.root.RootActivity;
import com.dorrenia.wish.user.LoggedInUser;

import java.util.ArrayList;
import java.util.HashMap;

public class GooglePlusFriendPickerInviteManager extends GooglePlusFriendPickerManager {
    /**
     * Invite source values handed to the invite service; the two-argument constructor uses
     * INVITE_SOURCE, and the Facebook signup providers reuse THREE_STEP_SIGNUP_INVITE_SOURCE.
     */
    public static final int INVITE_SOURCE = 23;
    public static final int NEW_USER_INVITE_SOURCE = 25;
    public static final int THREE_STEP_SIGNUP_INVITE_SOURCE = 37;

    private String inviteMessage;
    private int inviteSource;

    public GooglePlusFriendPickerInviteManager(RootActivity rootActivity, FriendPickerProvider<String, WishUser> pickerProvider) {
        this(rootActivity, pickerProvider, INVITE_SOURCE);
    }

    public GooglePlusFriendPickerInviteManager(RootActivity rootActivity, FriendPickerProvider<String, WishUser> pickerProvider, int inviteSource) {
        super(rootActivity, pickerProvider);
        this.inviteSource = inviteSource;

        if (LoggedInUser.getInstance().isLoggedIn()) {
            WishUser loggedInUser = LoggedInUser.getInstance().getCurrentUser();
            String shortName = loggedInUser.getShortName();
            // Falls back to the full name when no short name is set, so the personalized message
            // uses the full name instead.
            if (shortName == null) {
                shortName = loggedInUser.getName();
            }
            this.inviteMessage = String.format(rootActivity.getString(R.string.add_friends_fb_message_name),
                    shortName, WishApplication.getAppInstance().getAppName());
        } else {
            this.inviteMessage = rootActivity.getString(R.string.add_friends_fb_message);
        }
    }

    @Override
    protected String getRequestMessage() {
        return this.inviteMessage;
    }

    @Override
    protected String getRequestUrl() {
        return "http://www.shop.example";
    }

    @Override
    protected void sendWishRequest(ArrayList<String> googleIds, ArrayList<String> sentGoogleIds, HashMap<String, WishUser> pickerContext) {
        if (this.rootActivity != null) {
            InviteUsersService inviteService = new InviteUsersService();
            // Only the current batch's ids and the invite source are passed, and the batch is
            // counted as sent straight after this call.
            inviteService.requestService(null, sentGoogleIds, null, this.inviteSource, null, null);
            sent.addAll(sentGoogleIds);
            // A null id makes startNextDialog advance to the next batch instead of calling
            // sendWishRequest again.
            startNextDialogOnMainThread(googleIds, sentGoogleIds, pickerContext, null);
        }
    }
}
