package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Add PaymentInstrument has been successful.
 */
public class AddPaymentInstrumentSuccessEvent extends VmeEvent {

    /**
     * Holds no data; subscribers react only to the event type.
     */
    public AddPaymentInstrumentSuccessEvent() {
        // Ignore.
    }
}
