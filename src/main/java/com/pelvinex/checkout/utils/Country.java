/*
 * Maps a Locale's country code to a constant: "US" gives US, "CA" gives CANADA, and "GB" gives
 * OTHER.
 */
package com.pelvinex.checkout.utils;

import java.util.Locale;

public enum Country {
   US,
   CANADA,
   OTHER;

   public static Country fromLocale(Locale locale) {
      if (Locale.US.getCountry().equals(locale.getCountry())) {
         return US;
      }
      return Locale.CANADA.getCountry().equals(locale.getCountry()) ? CANADA : OTHER;
   }
}
