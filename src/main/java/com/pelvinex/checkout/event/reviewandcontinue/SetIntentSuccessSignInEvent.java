package com.pelvinex.checkout.event.reviewandcontinue;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Setting intent has succeeded when user is signed in.
 */
public class SetIntentSuccessSignInEvent extends VmeEvent {

    /**
     * Holds no data; only its type separates it from the sign-up case.
     */
    public SetIntentSuccessSignInEvent() {
        // Ignore.
    }
}
