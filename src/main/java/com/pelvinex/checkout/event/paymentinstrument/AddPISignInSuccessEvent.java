package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Signifies payment instrument has been successfully added through add payment instrument sign in
 */
public class AddPISignInSuccessEvent extends VmeEvent {
    /**
     * Holds no data, so subscribers tell it apart only by its type.
     */
    public AddPISignInSuccessEvent() {
        //ignore
    }
}
