/*
 * Collects PaymentValidator's messages in the order they were found; an empty list means every
 * check passed.
 */
package com.pelvinex.checkout.n;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ValidationResult {
   private final List<String> errors = new ArrayList<>();

   void addError(String error) {
      this.errors.add(error);
   }

   public List<String> getErrors() {
      return this.errors;
   }

   @Override
   public String toString() {
      // Two errors give "amount is missing; currency is missing".
      return TextUtils.join("; ", this.errors);
   }
}
