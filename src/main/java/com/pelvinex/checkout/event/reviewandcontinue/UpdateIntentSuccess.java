/*
 * Event object that carries the purchase result for the intent update; the constructor stores it
 * and the getter hands it back unchanged.
 */
package com.pelvinex.checkout.event.reviewandcontinue;

import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.intent.PurchaseResult;

/**
 * Updating intent has been successful.
 */
public class UpdateIntentSuccess extends VmeEvent {

    private PurchaseResult intentUpdateResponse;

    public UpdateIntentSuccess(PurchaseResult result) {
        this.intentUpdateResponse = result;
    }

    public PurchaseResult getIntentUpdateResponse() {
        return this.intentUpdateResponse;
    }
}
