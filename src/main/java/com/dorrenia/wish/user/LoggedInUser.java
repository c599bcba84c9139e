/*
 * Holds the signed-in WishUser and its cached billing info in one process-wide instance. Both live
 * only in memory and change only through their setters.
 */
package com.dorrenia.wish.user;

import com.dorrenia.wish.api.data.WishCachedBillingInfo;
import com.dorrenia.wish.api.data.WishUser;

public class LoggedInUser {
    private static LoggedInUser instance = new LoggedInUser();

    private WishUser currentUser;
    private WishCachedBillingInfo cachedBillingInfo;

    public static LoggedInUser getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        // Being logged in means only that a user has been set, and setCurrentUser(null) makes this
        // false again.
        return this.currentUser != null;
    }

    public WishUser getCurrentUser() {
        return this.currentUser;
    }

    public void setCurrentUser(WishUser currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * The full card last entered on this device, kept until an order is placed.
     */
    public WishCachedBillingInfo getCachedBillingInfo() {
        return this.cachedBillingInfo;
    }

    public void setCachedBillingInfo(WishCachedBillingInfo cachedBillingInfo) {
        this.cachedBillingInfo = cachedBillingInfo;
    }
}
