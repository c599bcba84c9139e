/*
 * Registers this subscriber on the library bus, at most once per class.
 */
package com.pelvinex.checkout.h;

public class ConSubscriber {
   public static void register() {
      BusProvider.register(new ConSubscriber());
   }
}
