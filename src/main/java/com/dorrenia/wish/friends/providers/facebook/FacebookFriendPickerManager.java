/*
 * Shared flow for the Facebook managers: subclasses supply the dialog message and the server call,
 * and report back through onSendSucceeded or onSendFailed, which hide the spinner before showing
 * the outcome. cancelRequests nulls the activity and UI provider, and every later step checks the
 * activity first, so callbacks that arrive after a cancel are dropped.
 */
package com.dorrenia.wish.friends.providers.facebook;

import com.dorrenia.wish.api.data.WishUser;
import com.dorrenia.wish.friends.providers.FriendPickerProviderManager;
import com.dorrenia.wish.friends.providers.FriendPickerUiProvider;
import com.dorrenia.wish.ui.activity.root.RootActivity;
import com.facebook.widget.RequestsDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends the picked friends one Facebook request; once the user sends it, the request goes to the
 * server, then onSendComplete reports the outcome. A closed dialog sends nothing.
 */
public abstract class FacebookFriendPickerManager implements FriendPickerProviderManager<String, WishUser> {
    protected RootActivity rootActivity;
    protected FriendPickerUiProvider uiProvider;

    public FacebookFriendPickerManager(RootActivity rootActivity, FriendPickerUiProvider uiProvider) {
        this.rootActivity = rootActivity;
        this.uiProvider = uiProvider;
    }

    protected abstract String getRequestMessage();

    protected abstract void sendWishRequest(String requestId, ArrayList<String> fbIds);

    @Override
    public void onFriendsPicked(final ArrayList<String> picked, int totalCount, HashMap<String, WishUser> pickerContext) {
        // No dialog is shown for an empty pick or after a cancel; totalCount and pickerContext are
        // not used here.
        if (this.rootActivity == null || picked.isEmpty()) {
            return;
        }
        RequestsDialog dialog = new RequestsDialog(getRequestMessage(), picked);
        dialog.setOnCompleteListener(new RequestsDialog.OnCompleteListener() {
            @Override
            public void onComplete(String requestId) {
                // Checked again because cancelRequests may have run while the dialog was open.
                if (rootActivity != null && requestId != null) {
                    uiProvider.showLoadingSpinner();
                    sendWishRequest(requestId, picked);
                }
            }
        });
        dialog.show();
    }

    protected void onSendSucceeded(int sent) {
        if (this.rootActivity != null) {
            uiProvider.hideLoadingSpinner();
            // Facebook sends report only a count, with no code and no credit object.
            uiProvider.onSendComplete(sent, null, null);
        }
    }

    protected void onSendFailed() {
        if (this.rootActivity != null) {
            uiProvider.hideLoadingSpinner();
            uiProvider.onError();
        }
    }

    @Override
    public void cancelRequests() {
        this.rootActivity = null;
        this.uiProvider = null;
    }
}
