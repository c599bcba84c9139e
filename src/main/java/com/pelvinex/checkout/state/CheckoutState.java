/*
 * A lazily created singleton whose UserConfig, Session and address last until reset() drops the
 * reference; the next getInstance() then builds a fresh, empty one. An object fetched before a
 * reset keeps its old values but is no longer the shared one. getPaymentInfo is static and reads
 * from VisaLibrary, so a reset leaves it unchanged.
 */
package com.pelvinex.checkout.state;

import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.VisaPaymentInfo;
import com.pelvinex.checkout.intent.PurchaseResult;
import com.pelvinex.checkout.model.Address;
import com.pelvinex.checkout.utils.Country;

/**
 * What one checkout knows: the user's settings, the session with its transaction and the chosen
 * address. reset() drops it all, so the next checkout starts empty.
 */
public class CheckoutState {
   private static CheckoutState instance;
   private final UserConfig userConfig = new UserConfig();
   private final Session session = new Session();
   /**
    * Nothing in this class sets it, so isResizeMode() stays false.
    */
   private boolean resizeMode;
   private Address address;

   public static synchronized CheckoutState getInstance() {
      if (instance == null) {
         instance = new CheckoutState();
      }
      return instance;
   }

   public static synchronized void reset() {
      instance = null;
   }

   public static VisaPaymentInfo getPaymentInfo() {
      return VisaLibrary.getInstance().getPaymentInfo();
   }

   public boolean isResizeMode() {
      return this.resizeMode;
   }

   public UserConfig getUserConfig() {
      return this.userConfig;
   }

   public Session getSession() {
      return this.session;
   }

   public Address getAddress() {
      return this.address;
   }

   public void setAddress(Address address) {
      this.address = address;
   }

   /**
    * Belongs to one CheckoutState, so reset() drops the chosen country too.
    */
   public static class UserConfig {
      private Country country;

      public Country getCountry() {
         return this.country;
      }

      public void setCountry(Country country) {
         this.country = country;
      }
   }

   /**
    * Holds at most one PurchaseResult; setting another replaces it.
    */
   public static class Session {
      private PurchaseResult transaction;

      public PurchaseResult getTransaction() {
         return this.transaction;
      }

      public void setTransaction(PurchaseResult transaction) {
         this.transaction = transaction;
      }
   }
}
