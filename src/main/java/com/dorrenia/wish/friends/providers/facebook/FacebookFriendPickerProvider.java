/*
 * Base for Facebook pickers. The provider is also the UI provider its manager reports to, so
 * spinner, error and success events land here and go to the fragment once getPickerFragment has
 * built it; completion, title, skip and search changes go to the listener. Subclasses supply the
 * error and success texts, the manager and the page view type.
 */
package com.dorrenia.wish.friends.providers.facebook;

import com.dorrenia.wish.R;
import com.dorrenia.wish.analytics.Analytics;
import com.dorrenia.wish.api.data.WishCredit;
import com.dorrenia.wish.api.data.WishUser;
import com.dorrenia.wish.friends.FriendPickerProviderListener;
import com.dorrenia.wish.friends.providers.FriendPickerProvider;
import com.dorrenia.wish.ui.activity.root.RootActivity;
import com.dorrenia.wish.ui.fragment.friendpicker.facebook.FacebookFriendPickerFragment;

/**
 * Base Facebook picker provider: owns the lazily built fragment and forwards UI events to it and
 * to the listener.
 */
public abstract class FacebookFriendPickerProvider implements FriendPickerProvider<String, WishUser> {
    protected RootActivity rootActivity;
    protected FriendPickerProviderListener listener;
    /**
     * Null until getPickerFragment is first called; spinner, error and success events before then
     * are dropped.
     */
    protected FacebookFriendPickerFragment fragment;

    public FacebookFriendPickerProvider(RootActivity rootActivity) {
        this.rootActivity = rootActivity;
    }

    protected abstract String getErrorMessage();

    protected abstract String getSuccessMessage(int credits, String code);

    @Override
    public abstract FacebookFriendPickerManager getPickerManager();

    @Override
    public int getTabIconResource() {
        return R.drawable.ic_facebook;
    }

    @Override
    public FacebookFriendPickerFragment getPickerFragment() {
        if (this.fragment == null) {
            this.fragment = new FacebookFriendPickerFragment();
            // Linked back to this provider once, when first built.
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
    public void onSendComplete(int credits, String code, WishCredit creditEarned) {
        // The dialog shows only when something was earned or a code came back: 0 credits and no
        // code shows nothing.
        if (this.fragment != null && (credits > 0 || code != null)) {
            this.fragment.showSuccessDialog(getSuccessMessage(credits, code));
        }
        // The listener hears completion whether or not a dialog was shown.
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
     * Null for Facebook pickers unless a subclass overrides it.
     */
    @Override
    public String getRecentlyRecommendedText() {
        return null;
    }

    @Override
    public String getRecentlyRecommendedStorageKey() {
        return null;
    }

    @Override
    public abstract Analytics.PageViewType getAnalyticsPageViewType();
}
