/*
 * Base for Google Plus friend picker providers: it creates and holds the picker fragment, forwards
 * spinner, error and completion calls from the manager to that fragment, and forwards title,
 * skip-button and search changes to a listener. Subclasses supply the texts, the analytics page
 * type and the manager. Until getPickerFragment has run or setListener has been called, the
 * matching forwarding calls do nothing.
 */
package com.dorrenia.wish.friends.providers.googleplus;

import com.dorrenia.wish.R;
import com.dorrenia.wish.analytics.Analytics;
import com.dorrenia.wish.api.data.WishCredit;
import com.dorrenia.wish.api.data.WishUser;
import com.dorrenia.wish.friends.FriendPickerProviderListener;
import com.dorrenia.wish.friends.providers.FriendPickerProvider;
import com.dorrenia.wish.ui.activity.root.RootActivity;
import com.dorrenia.wish.ui.fragment.friendpicker.googleplus.GooglePlusFriendPickerFragment;

public abstract class GooglePlusFriendPickerProvider implements FriendPickerProvider<String, WishUser> {
    protected RootActivity rootActivity;
    protected FriendPickerProviderListener listener;
    protected GooglePlusFriendPickerFragment fragment;

    public GooglePlusFriendPickerProvider(RootActivity rootActivity) {
        this.rootActivity = rootActivity;
    }

    protected abstract String getErrorMessage();

    protected abstract String getSuccessMessage(int credits, String code);

    @Override
    public abstract GooglePlusFriendPickerManager getPickerManager();

    @Override
    public int getTabIconResource() {
        return R.drawable.ic_google_plus;
    }

    @Override
    public GooglePlusFriendPickerFragment getPickerFragment() {
        // Created once and registered with this provider, then returned on every later call.
        if (this.fragment == null) {
            this.fragment = new GooglePlusFriendPickerFragment();
            this.fragment.setProvider(this);
        }
        return this.fragment;
    }

    @Override
    public void showLoadingSpinner() {
        if (this.fragment != null) {
            this.fragment.showLoadingSpinner();
        }
    }

    @Override
    public void hideLoadingSpinner() {
        if (this.fragment != null) {
            this.fragment.hideLoadingSpinner();
        }
    }

    @Override
    public void onError() {
        if (this.fragment != null) {
            this.fragment.showErrorDialog(getErrorMessage());
        }
    }

    @Override
    public void onSendComplete(int sent, String code, WishCredit creditEarned) {
        if (this.fragment != null) {
            // A success dialog appears only when something was sent or a code exists; with 0 sent
            // and a null code it is skipped.
            if (sent > 0 || code != null) {
                this.fragment.showSuccessDialog(getSuccessMessage(sent, code));
            }
        }

        // The listener is notified that the picker finished whether or not a dialog was shown or
        // the fragment exists.
        if (this.listener != null) {
            this.listener.onPickerComplete();
        }
    }

    @Override
    public void setListener(FriendPickerProviderListener listener) {
        this.listener = listener;
    }

    @Override
    public void updateTitle(String title) {
        if (this.listener != null) {
            this.listener.onPickerTitleChanged(title);
        }
    }

    @Override
    public void setSkipButtonVisibility(boolean on) {
        if (this.listener != null) {
            this.listener.onSkipButtonVisibilityChanged(on);
        }
    }

    @Override
    public void setSearchVisibility(boolean on) {
        if (this.listener != null) {
            this.listener.onSearchVisibilityChanged(on);
        }
    }

    /**
     * Declared abstract here, so each Google Plus provider must supply this text itself.
     */
    @Override
    public abstract String getRecentlyRecommendedText();

    @Override
    public abstract String getSendAllButtonText();

    @Override
    public abstract String getSendButtonText(int numFriendsSelected);

    /**
     * Returns null by default; subclasses that keep a recently recommended list override it.
     */
    @Override
    public String getRecentlyRecommendedStorageKey() {
        return null;
    }

    @Override
    public abstract Analytics.PageViewType getAnalyticsPageViewType();
}
