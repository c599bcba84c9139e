package com.pelvinex.checkout.h;

import com.squareup.otto.Bus;

import java.util.HashSet;
import java.util.Set;

/**
 * The library's event bus. Each subscriber class is registered once, however often it asks.
 */
public final class BusProvider {
   private static final Bus BUS = new Bus();
   private static final Set<Class<?>> registered = new HashSet<>();

   public static Bus getBus() {
      return BUS;
   }

   static synchronized void register(Object subscriber) {
      // Set.add is false for a class already seen, so a second instance of that class is not
      // registered again here and its handlers don't fire twice.
      if (registered.add(subscriber.getClass())) {
         BUS.register(subscriber);
      }
   }
}
