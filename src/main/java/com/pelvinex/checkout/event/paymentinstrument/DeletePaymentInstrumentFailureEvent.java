/*
 * Event object that holds the payment instrument whose deletion failed, so a receiver can tell
 * which one it was; the constructor stores the reference it is given.
 */
package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.model.PaymentInstrument;

/**
 * Deleting a payment instrument has failed.
 */
public class DeletePaymentInstrumentFailureEvent extends VmeEvent {

    private PaymentInstrument paymentInstrumentToDelete;

    public DeletePaymentInstrumentFailureEvent(PaymentInstrument paymentInstrument) {

        this.paymentInstrumentToDelete = paymentInstrument;
    }

    public PaymentInstrument getPaymentInstrumentToDelete() {
        return paymentInstrumentToDelete;
    }
}
