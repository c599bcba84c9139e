/*
 * Event object that carries the user id, fixed at construction, once a password recovery link has
 * been sent.
 */
package com.pelvinex.checkout.event.forgotpassword;

import com.pelvinex.checkout.event.VmeEvent;

public class ForgotPasswordLinkSuccessfullySentEvent extends VmeEvent {

    private final String mUserId;

    public ForgotPasswordLinkSuccessfullySentEvent(final String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

}
