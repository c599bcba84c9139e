/*
 * Fills the inherited friend picker with the people People.getVisiblePeople returns, and reports
 * each picked friend by the Google id that getGoogleId reads.
 */
package com.dorrenia.wish.ui.fragment.friendpicker.googleplus;

import com.dorrenia.wish.api.data.WishUser;
import com.dorrenia.wish.ui.fragment.friendpicker.FriendPickerFragment;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;

/**
 * Picks among the people in the user's Google+ circles.
 */
public class GooglePlusFriendPickerFragment extends FriendPickerFragment {
    @Override
    protected ArrayList<WishUser> loadFriends() {
        ArrayList<WishUser> friends = new ArrayList<>();
        for (Person person : People.getVisiblePeople()) {
            // Only the display name and the person's id are passed on, and the middle argument
            // stays null.
            friends.add(toUser(person.getDisplayName(), null, person.getId()));
        }
        return friends;
    }

    @Override
    protected String getFriendId(WishUser friend) {
        return friend.getGoogleId();
    }
}
