package com.pelvinex.checkout.i;

import java.util.Locale;

/**
 * The device country at the last stop of the checkout frame.
 */
public final class CountryStore {
   private static String storedCountry;

   /**
    * Keeps only the locale's country code, not its language. A null locale throws.
    */
   public static void storeCountry(Locale locale) {
      storedCountry = locale.getCountry();
   }

   /**
    * Null until storeCountry has run once.
    */
   public static String getStoredCountry() {
      return storedCountry;
   }
}
