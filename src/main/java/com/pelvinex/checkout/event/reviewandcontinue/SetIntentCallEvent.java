package com.pelvinex.checkout.event.reviewandcontinue;

/**
 * Tracking if #setIntent() call has been invoked.
 */
public class SetIntentCallEvent {

    /**
     * Extends no base class and holds no data; only its type matters.
     */
    public SetIntentCallEvent() {
        // Ignore.
    }
}
