/*
 * Each call to register() hands a new instance to BusProvider.register.
 */
package com.pelvinex.checkout.h;

public class TransactionSubscriber {
   public static void register() {
      BusProvider.register(new TransactionSubscriber());
   }
}
