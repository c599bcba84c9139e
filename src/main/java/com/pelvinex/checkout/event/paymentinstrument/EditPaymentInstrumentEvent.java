/*
 * Event object that carries only the id string of the payment instrument selected for editing, not
 * the instrument itself; the constructor sets the id once.
 */
package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Event for editing a payment instrument.
 */
public class EditPaymentInstrumentEvent extends VmeEvent {

    private String mSelectedPaymentInstrumentId;

    public String getSelectedPaymentInstrumentId() {
        return mSelectedPaymentInstrumentId;
    }

    public EditPaymentInstrumentEvent(String selectedPaymentInstrumentId) {
        this.mSelectedPaymentInstrumentId = selectedPaymentInstrumentId;
    }
}
