/*
 * Throws IllegalArgumentException when the environment is null; a null config fails earlier, with
 * NullPointerException.
 */
package com.pelvinex.checkout.utils;

public final class ConfigValidator {
   /**
    * A config must name its environment.
    */
   public static void validate(CheckoutConfig config) {
      if (config.getEnvironment() == null) {
         throw new IllegalArgumentException("The checkout config has no environment");
      }
   }
}
