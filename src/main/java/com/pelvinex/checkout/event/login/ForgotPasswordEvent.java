/*
 * Event object that carries the user id for a forgot-password request raised from the login flow.
 */
package com.pelvinex.checkout.event.login;

import com.pelvinex.checkout.event.VmeEvent;

public class ForgotPasswordEvent extends VmeEvent {

    private final String mUserId;

    public ForgotPasswordEvent(final String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

}
