package com.pelvinex.checkout.event.signinsignup;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Setting intent has failed.
 */
public class SetIntentFailureSigninEvent extends VmeEvent {

    /**
     * Holds no failure details; subscribers react only to the event type.
     */
    public SetIntentFailureSigninEvent() {
        // Ignore
    }
}
