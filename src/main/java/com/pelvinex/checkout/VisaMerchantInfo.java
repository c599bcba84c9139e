/*
 * Carries three merchant values for the checkout library, fixed at construction. The app fills
 * only the API key and passes null for the merchant id and the profile id.
 */
package com.pelvinex.checkout;

/**
 * The merchant's keys with the checkout provider.
 */
public class VisaMerchantInfo {
   private final String merchantApiKey;
   private final String merchantId;
   private final String externalProfileId;

   public VisaMerchantInfo(String merchantApiKey, String merchantId, String externalProfileId) {
      this.merchantApiKey = merchantApiKey;
      this.merchantId = merchantId;
      this.externalProfileId = externalProfileId;
   }

   public String getMerchantApiKey() {
      return this.merchantApiKey;
   }

   public String getMerchantId() {
      return this.merchantId;
   }

   public String getExternalProfileId() {
      return this.externalProfileId;
   }
}
