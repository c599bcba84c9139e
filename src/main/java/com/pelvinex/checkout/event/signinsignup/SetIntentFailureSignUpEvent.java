package com.pelvinex.checkout.event.signinsignup;

/**
 * Setting intent has failed when user is signing up.
 */
public class SetIntentFailureSignUpEvent {

    /**
     * Extends no base class, unlike the sign-in failure event.
     */
    public SetIntentFailureSignUpEvent() {
        // Ignore.
    }
}
