/*
 * Event object that carries the id string of the payment instrument chosen for deletion from the
 * payment tray, unlike the initiate delete event, which carries the whole instrument.
 */
package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Delete card event from payment tray.
 */
public class PaymentTrayDeleteCardEvent extends VmeEvent {

    private String mSelectedPaymentInstrumentId;

    public String getSelectedPaymentInstrumentId() {
        return mSelectedPaymentInstrumentId;
    }

    public PaymentTrayDeleteCardEvent(String selectedPaymentInstrumentId) {
        this.mSelectedPaymentInstrumentId = selectedPaymentInstrumentId;
    }
}
