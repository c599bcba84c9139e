package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Notifies when update PaymentInstrument failed.
 */
public class UpdatePaymentInstrumentFailureEvent extends VmeEvent {

    /**
     * Holds no failure details; subscribers learn only that the update failed.
     */
    public UpdatePaymentInstrumentFailureEvent() {
        // Ignore.
    }
}
