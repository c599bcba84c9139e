/*
 * Event object that carries the user id for which sending the recovery instructions was clicked;
 * the final id is set once.
 */
package com.pelvinex.checkout.event.forgotpassword;

import com.pelvinex.checkout.event.VmeEvent;

public class ForgotPasswordSendInstructionsClickedEvent extends VmeEvent {

    private final String userId;

    public ForgotPasswordSendInstructionsClickedEvent(final String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

}
