/*
 * Event naming the address chosen for deletion from the tray together with the checkout state;
 * both are final.
 */
package com.pelvinex.checkout.event.address;

import android.content.Context;

import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.state.CheckoutState;
import com.pelvinex.checkout.model.Address;

public class AddressTrayDeleteEvent extends VmeEvent {
   private final Address mSelectedAddress;
   private final CheckoutState mFlowData;

   public AddressTrayDeleteEvent(CheckoutState mFlowData, Address mSelectedAddress, Context context) {
      this.mSelectedAddress = mSelectedAddress;
      this.mFlowData = mFlowData;
      // context is the field inherited from VmeEvent, set directly here rather than through a
      // super constructor.
      this.context = context;
   }

   public Address getSelectedAddress() {
      return this.mSelectedAddress;
   }

   public CheckoutState getFlowData() {
      return this.mFlowData;
   }
}
