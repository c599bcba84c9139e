package com.pelvinex.checkout;

import java.math.BigDecimal;

/**
 * What the merchant asks the user to pay: the amount in a currency, for the merchant it names.
 */
public class VisaPaymentInfo {
   private final VisaMerchantInfo visaMerchantInfo;
   private final BigDecimal amount;
   private final String currency;

   public VisaPaymentInfo(VisaMerchantInfo visaMerchantInfo, BigDecimal amount, String currency) {
      this.visaMerchantInfo = visaMerchantInfo;
      // The amount keeps the scale it was parsed with, so "12.50" comes back as 12.50 from
      // toPlainString.
      this.amount = amount;
      this.currency = currency;
   }

   public VisaMerchantInfo getVisaMerchantInfo() {
      return this.visaMerchantInfo;
   }

   public BigDecimal getAmount() {
      return this.amount;
   }

   public String getCurrency() {
      return this.currency;
   }
}
