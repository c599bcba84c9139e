package com.pelvinex.checkout.event.reviewandcontinue;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Setting intent has succeeded when user is signing up.
 */
public class SetIntentSuccessSignUpEvent extends VmeEvent {

    /**
     * Holds no data; only its type separates it from the sign-in case.
     */
    public SetIntentSuccessSignUpEvent() {
        // Ignore.
    }
}
