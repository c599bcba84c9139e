/*
 * The values for Address.setSource; an Address holds null until one is set.
 */
package com.pelvinex.checkout.model;

public enum AddressSource {
   ENTERED,
   SUGGESTED
}
