/*
 * Event pairing an error given as an int resource id, not text, with the checkout fragment it
 * concerns. Both values are set once, in the constructor.
 */
package com.pelvinex.checkout.event;

import com.pelvinex.checkout.fragment.CheckoutFragment;

public class HttpErrorEvent {
   private int errorResourceId;
   private CheckoutFragment fragment;

   public HttpErrorEvent(int errorResourceId, CheckoutFragment fragment) {
      this.errorResourceId = errorResourceId;
      this.fragment = fragment;
   }

   public int getErrorResourceId() {
      return this.errorResourceId;
   }

   public CheckoutFragment getFragment() {
      return this.fragment;
   }
}
