/*
 * Facebook manager for invitations. The constructor fixes the dialog message from the logged-in
 * user's name; once the user sends the Facebook dialog, sendWishRequest passes the request id and
 * picked ids to the invite service with the invite source. Success reports the number of picked
 * ids, failure goes to onSendFailed.
 */
package com.dorrenia.wish.friends.providers.facebook;

import com.dorrenia.wish.R;
import com.dorrenia.wish.WishApplication;
import com.dorrenia.wish.api.data.WishUser;
import com.dorrenia.wish.api.service.ApiService;
import com.dorrenia.wish.api.service.InviteUsersService;
import com.dorrenia.wish.friends.providers.FriendPickerUiProvider;
import com.dorrenia.wish.ui.activity.root.RootActivity;
import com.dorrenia.wish.user.LoggedInUser;

import java.util.ArrayList;

/**
 * Invites friends by Facebook request, signed with the user's name, and reports them with the
 * invite source; the outcome is the number of friends invited.
 */
public class FacebookFriendPickerInviteManager extends FacebookFriendPickerManager {
    private InviteUsersService inviteUsersService = new InviteUsersService();
    private String inviteMessage;
    private int inviteSource;

    public FacebookFriendPickerInviteManager(RootActivity rootActivity, FriendPickerUiProvider uiProvider, int inviteSource) {
        super(rootActivity, uiProvider);
        this.inviteSource = inviteSource;

        if (LoggedInUser.getInstance().isLoggedIn()) {
            WishUser loggedInUser = LoggedInUser.getInstance().getCurrentUser();
            // Falls back to the full name when the user has no short name.
            String shortName = loggedInUser.getShortName() != null ? loggedInUser.getShortName() : loggedInUser.getName();
            // The format takes the user's name first, then the app name.
            this.inviteMessage = String.format(rootActivity.getString(R.string.add_friends_fb_message_name),
                    shortName, WishApplication.getAppInstance().getAppName());
        } else {
            // A logged-out user gets a message with no name in it.
            this.inviteMessage = rootActivity.getString(R.string.add_friends_fb_message);
        }
    }

    @Override
    protected String getRequestMessage() {
        return this.inviteMessage;
    }

    @Override
    protected void sendWishRequest(String requestId, final ArrayList<String> fbIds) {
        this.inviteUsersService.requestService(fbIds, null, requestId, this.inviteSource, new InviteUsersService.SuccessCallback() {
            @Override
            public void onServiceSucceeded() {
                // fbIds is the list the user picked, so two friends picked report 2 sent.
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
        // Detaches the activity and UI first, so an answer that still arrives changes nothing,
        // then drops the service's pending requests.
        super.cancelRequests();
        this.inviteUsersService.cancelAllRequests();
    }
}
