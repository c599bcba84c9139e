/*
 * Event object that holds the payment instrument that was deleted, stored as passed to the
 * constructor; it uses the same field name as the failure and initiate delete events.
 */
package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.model.PaymentInstrument;

/**
 * Deleting a payment instrument has been successful.
 */
public class DeletePaymentInstrumentSuccessEvent extends VmeEvent {

    private PaymentInstrument paymentInstrumentToDelete;

    public DeletePaymentInstrumentSuccessEvent(PaymentInstrument paymentInstrument) {

        this.paymentInstrumentToDelete = paymentInstrument;
    }

    public PaymentInstrument getPaymentInstrumentToDelete() {
        return paymentInstrumentToDelete;
    }
}
