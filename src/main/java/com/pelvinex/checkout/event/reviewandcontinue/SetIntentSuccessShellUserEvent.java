package com.pelvinex.checkout.event.reviewandcontinue;

/**
 * Setting intent has succeeded while the user is a shell user.
 */
public class SetIntentSuccessShellUserEvent {

    /**
     * Extends no base class, unlike the sign-in and sign-up success events.
     */
    public SetIntentSuccessShellUserEvent() {
        // Ignore.
    }
}
