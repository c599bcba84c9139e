package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * User requested to add a payment instrument
 */
public class AddPaymentInstrumentEvent extends VmeEvent {
    /**
     * Holds no data; the request carries no instrument details.
     */
    public AddPaymentInstrumentEvent() {
        //ignore
    }
}
