package com.pelvinex.checkout.event.updateTermsConditions;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Event posted when updating the terms and conditions fails.
 */
public class UpdateTermsAndConditionFailureEvent extends VmeEvent {

    private int errorResourceId;

    /**
     * Creates the failure event with the resource id of the error message.
     */
    public UpdateTermsAndConditionFailureEvent(int errorResourceId) {
        this.errorResourceId = errorResourceId;
    }

    /**
     * This returns the resource id passed to the constructor, which callers resolve to a message.
     */
    public int getErrorResourceId() {
        return errorResourceId;
    }

}
