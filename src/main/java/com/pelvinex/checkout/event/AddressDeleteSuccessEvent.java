/*
 * Event reporting a successful address delete, carrying the checkout state passed in.
 */
package com.pelvinex.checkout.event;

import com.pelvinex.checkout.state.CheckoutState;

public class AddressDeleteSuccessEvent {
   private CheckoutState flowData;

   public AddressDeleteSuccessEvent(CheckoutState flowData) {
      this.flowData = flowData;
   }

   public CheckoutState getFlowData() {
      return this.flowData;
   }
}
