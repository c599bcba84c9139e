/*
 * Event carrying the address whose deletion failed and the checkout state at that point. Both are
 * fixed at construction, and neither is checked for null.
 */
package com.pelvinex.checkout.event;

import com.pelvinex.checkout.state.CheckoutState;
import com.pelvinex.checkout.model.Address;

public class AddressDeleteFailureEvent {
   private final Address address;
   private final CheckoutState flowData;

   public AddressDeleteFailureEvent(CheckoutState flowData, Address address) {
      this.address = address;
      this.flowData = flowData;
   }

   public Address getAddress() {
      return this.address;
   }

   public CheckoutState getFlowData() {
      return this.flowData;
   }
}
