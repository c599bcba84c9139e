package com.pelvinex.checkout.utils;

/**
 * How the library runs: against the provider's sandbox or its production environment.
 */
public class CheckoutConfig {
   private VisaEnvironmentConfig environment;

   public CheckoutConfig(VisaEnvironmentConfig environment) {
      this.environment = environment;
   }

   public VisaEnvironmentConfig getEnvironment() {
      return this.environment;
   }

   /**
    * DefaultConfigProvider switches the shared default through this, and every holder of that
    * config sees the change.
    */
   public void setEnvironment(VisaEnvironmentConfig environment) {
      this.environment = environment;
   }
}
