package com.dorrenia.wish.ui.fragment.friendpicker.facebook;

import com.dorrenia.wish.api.data.WishUser;
import com.dorrenia.wish.ui.fragment.friendpicker.FriendPickerFragment;
import com.facebook.FriendList;

import java.util.ArrayList;

/**
 * Picks among the user's Facebook friends; a friend with no Facebook id can't be sent a request.
 */
public class FacebookFriendPickerFragment extends FriendPickerFragment {
    @Override
    protected ArrayList<WishUser> loadFriends() {
        ArrayList<WishUser> friends = new ArrayList<>();
        for (FriendList.Friend friend : FriendList.getFriends()) {
            // Facebook friends carry only a Facebook id; the Google id stays null.
            friends.add(toUser(friend.getName(), friend.getId(), null));
        }
        return friends;
    }

    @Override
    protected String getFriendId(WishUser friend) {
        return friend.getFbId();
    }

    @Override
    public boolean isEnabled(WishUser user) {
        // A friend without a Facebook id is listed but can't be picked, since getFriendId would
        // give null for them.
        return user.getFbId() != null;
    }
}
