package com.dorrenia.wish.friends.providers;

import com.dorrenia.wish.analytics.Analytics;
import com.dorrenia.wish.friends.FriendPickerProviderListener;
import com.dorrenia.wish.ui.fragment.friendpicker.FriendPickerFragment;

/**
 * One way of picking friends (a social network and what is sent to them): its picker screen, its
 * texts and the manager that sends the picks.
 */
public interface FriendPickerProvider<K, V> extends FriendPickerUiProvider {
    FriendPickerProviderManager<K, V> getPickerManager();

    int getTabIconResource();

    /**
     * The Facebook providers build it once and return that same instance afterwards.
     */
    FriendPickerFragment getPickerFragment();

    void setListener(FriendPickerProviderListener listener);

    /**
     * The Facebook providers forward this to the listener and drop it while none is set.
     */
    void updateTitle(String title);

    void setSkipButtonVisibility(boolean on);

    void setSearchVisibility(boolean on);

    String getRecentlyRecommendedText();

    String getSendAllButtonText();

    /**
     * The count fills the label, so selecting 3 friends shows 3 in the button text.
     */
    String getSendButtonText(int numFriendsSelected);

    /**
     * Null from the providers here that keep no recently recommended list.
     */
    String getRecentlyRecommendedStorageKey();

    Analytics.PageViewType getAnalyticsPageViewType();
}
