package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's friend list of the signed-in user (a sign-in service that can't
 * be had here). It is empty until a test or start sets it; a friend the app can't address has no
 * id.
 */
public class FriendList {
    private static List<Friend> friends = new ArrayList<>();

    public static class Friend {
        private String id;
        private String name;

        public Friend(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    public static void setFriends(List<Friend> friends) {
        FriendList.friends = new ArrayList<>(friends);
    }

    public static List<Friend> getFriends() {
        return friends;
    }
}
