package com.pelvinex.checkout.intent;

import com.pelvinex.checkout.model.Address;
import com.pelvinex.checkout.model.PaymentInstrument;

/**
 * What the checkout provider returns for a purchase: the card and address used, the payment data
 * encrypted for the merchant with its key, and the call id of the transaction.
 */
public class PurchaseResult {
   private final Address address;
   private final PaymentInstrument card;
   private final String encPaymentData;
   private final String encKey;
   private final String callId;

   /**
    * Every value is kept as given and none is checked, so any getter may return null.
    */
   public PurchaseResult(Address address, PaymentInstrument card, String encPaymentData, String encKey, String callId) {
      this.address = address;
      this.card = card;
      this.encPaymentData = encPaymentData;
      this.encKey = encKey;
      this.callId = callId;
   }

   public Address getAddress() {
      return this.address;
   }

   public PaymentInstrument getCard() {
      return this.card;
   }

   public String getEncPaymentData() {
      return this.encPaymentData;
   }

   public String getEncKey() {
      return this.encKey;
   }

   public String getCallId() {
      return this.callId;
   }
}
