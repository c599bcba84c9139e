package com.pelvinex.checkout.event.signup;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Event posted when the THM step succeeds.
 */

public class ThmSuccessEvent extends VmeEvent {

    /**
     * The event carries no data, so its type alone tells listeners the step succeeded.
     */
    public ThmSuccessEvent() {

    }

}
