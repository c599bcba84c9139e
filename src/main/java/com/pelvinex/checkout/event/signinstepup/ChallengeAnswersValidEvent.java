/*
 * Event object with no constructor data; its message is kept in its own field through overrides of
 * the base message accessors and stays null until set.
 */
package com.pelvinex.checkout.event.signinstepup;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * The challenge answers submitted were valid.
 */
public class ChallengeAnswersValidEvent extends VmeEvent {

    private String mMessage;

    @Override
    public void setMessage(String message) {
        this.mMessage = message;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }
}
