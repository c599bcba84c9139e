/*
 * Base event class holding a text message set and read through its accessors, plus a protected
 * context for subclasses.
 */
package com.pelvinex.checkout.event;

import android.content.Context;

/**
 * Base of the checkout's bus events.
 */
public class VmeEvent {
   protected Context context;
   private String message;

   public void setMessage(String message) {
      this.message = message;
   }

   public String getMessage() {
      return this.message;
   }
}
