/*
 * Subclass of AddressFlowEvent with no fields of its own. It passes every argument to the parent
 * unchanged, so it differs from AddressFlowEvent only in its type.
 */
package com.pelvinex.checkout.event.address;

import android.content.Context;

import com.pelvinex.checkout.state.CheckoutState;
import com.pelvinex.checkout.model.Address;
import com.pelvinex.checkout.model.PaymentInstrument;

public class UpdateShippingAddressSignUpEvent extends AddressFlowEvent {
   public UpdateShippingAddressSignUpEvent(CheckoutState flowData, boolean isFromSignUp, boolean isBillingSameAsShipping, boolean isBillingAddress, Address shippingAddress, Address billingAddress, Context c, PaymentInstrument instrument) {
      super(flowData, isFromSignUp, isBillingSameAsShipping, isBillingAddress, shippingAddress, billingAddress, c, instrument);
   }
}
