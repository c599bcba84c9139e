package com.dorrenia.wish.friends;

/**
 * The screen that hosts a friend picker: told when the picker is done and when its title, skip
 * button or search should change.
 */
public interface FriendPickerProviderListener {
    /**
     * Called after every send, whether or not a success message was shown.
     */
    void onPickerComplete();

    void onPickerTitleChanged(String title);

    void onSkipButtonVisibilityChanged(boolean visible);

    void onSearchVisibilityChanged(boolean visible);
}
