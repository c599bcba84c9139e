package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Notifies when update PaymentInstrument has been done.
 */
public class UpdatePaymentInstrumentSuccessEvent extends VmeEvent {

    /**
     * Holds no data; subscribers must reload to see the updated instrument.
     */
    public UpdatePaymentInstrumentSuccessEvent() {
        // Ignore.
    }
}
