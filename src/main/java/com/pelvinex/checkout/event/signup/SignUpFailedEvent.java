package com.pelvinex.checkout.event.signup;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Event posted when the signup fails.
 */
public class SignUpFailedEvent extends VmeEvent {

    private int errorResourceId;

    /**
     * Creates the signup failed event with the resource id of the error message.
     */
    public SignUpFailedEvent(int errorId) {
        this.errorResourceId = errorId;
    }

    /**
     * The value is a resource id for the error message, not the message text itself.
     */
    public int getErrorResourceId() {
        return errorResourceId;
    }

}
