package com.dorrenia.wish.user;

import com.dorrenia.wish.api.data.WishUser;

public class LoggedInUser {
    private static LoggedInUser instance = new LoggedInUser();

    private WishUser currentUser;

    public static LoggedInUser getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return this.currentUser != null;
    }

    public WishUser getCurrentUser() {
        return this.currentUser;
    }

    public void setCurrentUser(WishUser currentUser) {
        this.currentUser = currentUser;
    }
}
