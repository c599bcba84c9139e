package com.dorrenia.wish.friends.providers;

import com.dorrenia.wish.api.data.WishCredit;

/**
 * What a picker manager shows while it sends the picks: the spinner, an error, the outcome.
 */
public interface FriendPickerUiProvider {
    void showLoadingSpinner();

    void hideLoadingSpinner();

    void onError();

    /**
     * sent is either the friends sent to or the credits given, depending on the manager. code and
     * credit may be null.
     */
    void onSendComplete(int sent, String code, WishCredit credit);
}
