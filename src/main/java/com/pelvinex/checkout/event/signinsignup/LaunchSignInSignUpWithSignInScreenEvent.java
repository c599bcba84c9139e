/*
 * Event object that asks for the sign in screen, optionally with a user id; the no-argument
 * constructor leaves the id null, so getUserId can return null.
 */
package com.pelvinex.checkout.event.signinsignup;

import com.pelvinex.checkout.event.VmeEvent;

public class LaunchSignInSignUpWithSignInScreenEvent extends VmeEvent {

    private final String mUserId;

    public LaunchSignInSignUpWithSignInScreenEvent() {
        mUserId = null;
    }

    public LaunchSignInSignUpWithSignInScreenEvent(final String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }
}
