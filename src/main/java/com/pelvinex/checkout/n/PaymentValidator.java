package com.pelvinex.checkout.n;

import android.text.TextUtils;

import com.pelvinex.checkout.VisaPaymentInfo;

/**
 * A payment can be checked out only with the merchant's API key, an amount and a currency.
 */
public class PaymentValidator {
   public static ValidationResult validate(VisaPaymentInfo paymentInfo) {
      ValidationResult result = new ValidationResult();
      // Returns with a single error, because the checks below would dereference a null.
      if (paymentInfo == null) {
         result.addError("payment info is missing");
         return result;
      }
      // A null merchant info and an empty key give the same single error.
      if (paymentInfo.getVisaMerchantInfo() == null || TextUtils.isEmpty(paymentInfo.getVisaMerchantInfo().getMerchantApiKey())) {
         result.addError("merchant API key is missing");
      }
      if (paymentInfo.getAmount() == null) {
         result.addError("amount is missing");
      }
      if (TextUtils.isEmpty(paymentInfo.getCurrency())) {
         result.addError("currency is missing");
      }
      // Errors add up, and an empty list means every check passed.
      return result;
   }
}
