package com.dorrenia.wish.friends.providers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends what the user picked in a friend picker; pickerContext maps each key to its friend.
 */
public interface FriendPickerProviderManager<K, V> {
    /**
     * After this, the Facebook managers drop any answer still coming back.
     */
    void cancelRequests();

    void onFriendsPicked(ArrayList<K> picked, int totalCount, HashMap<K, V> pickerContext);
}
