/*
 * The two environments a CheckoutConfig can name; DefaultConfigProvider starts with PRODUCTION.
 */
package com.pelvinex.checkout.utils;

public enum VisaEnvironmentConfig {
   SANDBOX,
   PRODUCTION
}
