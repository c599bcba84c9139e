/*
 * A value holder whose fields are all final, set once by the constructor. Brand pairs a display
 * name with a CREDIT or DEBIT Type, and Type.getName returns the constant's own name. No argument
 * is checked, so a null last-four or brand reaches the getters unchanged.
 */
package com.pelvinex.checkout.model;

/**
 * A card of the account, known by its last four digits and its brand.
 */
public class PaymentInstrument {
   private final String lastFour;
   private final Brand brand;

   public PaymentInstrument(String lastFour, Brand brand) {
      this.lastFour = lastFour;
      this.brand = brand;
   }

   public String getLastFour() {
      return this.lastFour;
   }

   public Brand getBrand() {
      return this.brand;
   }

   public static class Brand {
      private final String name;
      private final Type type;

      public Brand(String name, Type type) {
         this.name = name;
         this.type = type;
      }

      public String getName() {
         return this.name;
      }

      public Type getType() {
         return this.type;
      }
   }

   public enum Type {
      CREDIT,
      DEBIT;

      public String getName() {
         return name();
      }
   }
}
