/*
 * Event with no data, since the failure alone is the message.
 */
package com.pelvinex.checkout.event.reviewandcontinue;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Updating intent has failed.
 */
public class UpdateIntentFailure extends VmeEvent {

    public UpdateIntentFailure() {
    }
}
