package com.pelvinex.checkout.utils;

/**
 * The config used when the caller gives none. Its environment is the one the last payment button
 * chose.
 */
public final class DefaultConfigProvider {
   /**
    * A single instance shared by every caller; it stays production until a button sets another
    * environment.
    */
   private static final CheckoutConfig config = new CheckoutConfig(VisaEnvironmentConfig.PRODUCTION);

   public static CheckoutConfig getConfig() {
      return config;
   }

   public static void setEnvironment(VisaEnvironmentConfig environment) {
      config.setEnvironment(environment);
   }
}
