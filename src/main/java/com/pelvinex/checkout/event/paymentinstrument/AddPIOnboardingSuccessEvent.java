package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Signifies payment instrument has been successfully added through add payment instrument onboarding
 */
public class AddPIOnboardingSuccessEvent extends VmeEvent {
    /**
     * Holds no data; subscribers tell this path apart from sign-in success only by type.
     */
    public AddPIOnboardingSuccessEvent() {
        //ignore
    }
}
