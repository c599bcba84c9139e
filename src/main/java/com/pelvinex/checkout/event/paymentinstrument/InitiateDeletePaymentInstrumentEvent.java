/*
 * Event object that carries the whole payment instrument to delete, as a request made before any
 * outcome; the delete success and failure events hold the same type under the same field name.
 */
package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.model.PaymentInstrument;

/**
 * Event to initiate deletion of a payment instrument.
 */
public class InitiateDeletePaymentInstrumentEvent extends VmeEvent {

    private PaymentInstrument paymentInstrumentToDelete;

    public InitiateDeletePaymentInstrumentEvent(PaymentInstrument paymentInstrument) {

        this.paymentInstrumentToDelete = paymentInstrument;
    }

    public PaymentInstrument getPaymentInstrumentToDelete() {
        return paymentInstrumentToDelete;
    }
}
