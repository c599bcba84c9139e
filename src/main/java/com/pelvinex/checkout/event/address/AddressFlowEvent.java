/*
 * Event carrying what an address step needs: the checkout state, shipping and billing addresses,
 * the payment instrument, a context and three flags. The flags mark sign-up origin, billing the
 * same as shipping, and whether the billing address is the one in play. Every value comes from the
 * constructor and none has a setter, though only the state and the flags are final.
 */
package com.pelvinex.checkout.event.address;

import android.content.Context;

import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.state.CheckoutState;
import com.pelvinex.checkout.model.Address;
import com.pelvinex.checkout.model.PaymentInstrument;

public class AddressFlowEvent extends VmeEvent {
   private Address billingAddress;
   private final CheckoutState flowData;
   private final boolean isBillingAddress;
   private final boolean isBillingSameAsShipping;
   private final boolean isFromSignUp;
   /**
    * This private field is separate from the context field inherited from VmeEvent, which
    * AddressTrayDeleteEvent assigns; getContext returns this one.
    */
   private Context context;
   private PaymentInstrument paymentInstrument;
   private Address shippingAddress;

   /**
    * Three booleans sit side by side here, so swapping them by mistake still compiles.
    */
   public AddressFlowEvent(CheckoutState flowData, boolean isFromSignUp, boolean isBillingSameAsShipping, boolean isBillingAddress, Address shippingAddress, Address billingAddress, Context context, PaymentInstrument paymentInstrument) {
      this.flowData = flowData;
      this.isFromSignUp = isFromSignUp;
      this.isBillingSameAsShipping = isBillingSameAsShipping;
      this.isBillingAddress = isBillingAddress;
      this.shippingAddress = shippingAddress;
      this.billingAddress = billingAddress;
      this.context = context;
      this.paymentInstrument = paymentInstrument;
   }

   public CheckoutState getFlowData() {
      return this.flowData;
   }

   public Address getShippingAddress() {
      return this.shippingAddress;
   }

   public Address getBillingAddress() {
      return this.billingAddress;
   }

   public boolean isFromSignUp() {
      return this.isFromSignUp;
   }

   public boolean isBillingSameAsShipping() {
      return this.isBillingSameAsShipping;
   }

   public boolean isBillingAddress() {
      return this.isBillingAddress;
   }

    public Context getContext() { return context; }

    public PaymentInstrument getPaymentInstrument() { return paymentInstrument; }
}
