/*
 * Carries no data, since the failure itself is the whole message, so the constructor does nothing.
 */
package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Add PaymentInstrument has failed
 */
public class AddPaymentInstrumentFailureEvent extends VmeEvent {
    public AddPaymentInstrumentFailureEvent() {
        // Ignore.
    }
}
