package com.pelvinex.checkout.model;

/**
 * A postal address of the account. The source tells whether the user kept what they entered or
 * took a suggestion.
 */
public class Address {
   private final String line1;
   private final String city;
   private final String postalCode;
   private final String countryCode;
   /**
    * Not set by the constructor, so it stays null until setSource is called.
    */
   private AddressSource source;

   public Address(String line1, String city, String postalCode, String countryCode) {
      this.line1 = line1;
      this.city = city;
      this.postalCode = postalCode;
      this.countryCode = countryCode;
   }

   public String getPostalCode() {
      return this.postalCode;
   }

   public String getCountryCode() {
      return this.countryCode;
   }

   public AddressSource getSource() {
      return this.source;
   }

   public void setSource(AddressSource source) {
      this.source = source;
   }

   @Override
   public String toString() {
      // The order is line1, city, postal code, country. A null part prints as "null".
      return this.line1 + ", " + this.city + " " + this.postalCode + ", " + this.countryCode;
   }
}
