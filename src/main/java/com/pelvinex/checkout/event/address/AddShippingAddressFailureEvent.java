/*
 * Event holding the error message from a failed shipping-address add, fixed at construction.
 */
package com.pelvinex.checkout.event.address;

public class AddShippingAddressFailureEvent {
   private final String errMsg;

   public AddShippingAddressFailureEvent(String errMsg) {
      this.errMsg = errMsg;
   }

   public String getErrMsg() {
      return this.errMsg;
   }
}
