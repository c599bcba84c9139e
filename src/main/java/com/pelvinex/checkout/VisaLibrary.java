/*
 * Holds the state shared by a checkout library: the Android context, the current payment info and
 * one process-wide instance set by getLibrary. Subclasses supply the intent that opens their
 * payment screen and the checkoutWithPayment entry point. getLibrary must run first so that
 * mContext is set. setPaymentInfo must run before the merchant getters, because they read through
 * paymentInfo. Public constants give the result and error codes and the keys for result extras,
 * and the paymentInfo accessors are synchronized on the instance.
 */
package com.pelvinex.checkout;

import android.content.Context;
import android.content.Intent;

import com.pelvinex.checkout.utils.CheckoutConfig;
import com.pelvinex.checkout.utils.ConfigValidator;
import com.pelvinex.checkout.utils.VisaEnvironmentConfig;

public abstract class VisaLibrary<T extends VisaPaymentInfo> {
   public static final int ERROR_DEBUGGER = 405;
   /**
    * ERROR_QR_CALLID_MISSING, ERROR_UNEXPECTED and ERROR_VALIDATION_FAILED all equal 400, so
    * comparing the code alone cannot tell them apart.
    */
   public static final int ERROR_QR_CALLID_MISSING = 400;
   public static final int ERROR_QR_CODE_FAILED_TO_GENERATE = 415;
   public static final int ERROR_QR_CODE_OPERATION_TIMEDOUT = 408;
   public static final int ERROR_QR_STRING_TOO_LONG = 406;
   public static final int ERROR_UNAUTHORIZED = 401;
   public static final int ERROR_UNEXPECTED = 400;
   public static final int ERROR_VALIDATION_FAILED = 400;
   public static final int OS_VERSION_NOT_SUPPORTED = 510;
   public static final String PAYMENT_SUMMARY = "visaPaymentSummary";
   public static final int RESULT_CANCELED = 0;
   /**
    * RESULT_OK and RESULT_CANCELED use the same values as Android's Activity.RESULT_OK (-1) and
    * RESULT_CANCELED (0), while RESULT_FAILED is a separate code.
    */
   public static final int RESULT_FAILED = -121213;
   public static final int RESULT_OK = -1;
   public static final int SDK_VERSION_NOT_COMPLETED = 506;
   public static final int SDK_VERSION_NOT_SUPPORTED = 505;
   public static final String VALIDATION_RESULTS = "visaValidationResults";
   /**
    * Holds the library most recently registered by getLibrary; it is null until the first call and
    * is replaced on each later one.
    */
   private static VisaLibrary<?> sInstance;
   private static final byte[] encodedBytes = new byte[]{121, 57, 126, -7, -11, 12, -16, -15, 19, 26, -10, -6, 11, 8, -31, 36, -6, 2, -10, 19, 9, -11, 12, -16, -9, 13, 13, -1, -3, -1, 21, -9, 8, 1, -26, 21, 16, 4, -7, 10, 1, 32, 15, 2, 3, 7, -82, 82, 4, -1, 9, -11, -3, 3, -67, 80, 9, -7, 2, -74, 69, 14, 1, -6, 5, 0, 16, -1, -15, 21, -9, 8, 1};
   private static int decodeOffset = 32;
   public static final VisaEnvironmentConfig ENVIRONMENT_SANDBOX = VisaEnvironmentConfig.SANDBOX;
   protected Context mContext;
   private T paymentInfo;

   protected abstract Intent getPaymentIntent();

   public abstract void checkoutWithPayment(T paymentInfo, int requestCode);

   public Context getContext() {
      return this.mContext;
   }

   protected void populatePurchaseRequest(T paymentInfo) {
   }

   /**
    * Rejects a null config, then validates the config before touching any state, so if
    * ConfigValidator.validate throws, the previous sInstance and context stay as they were.
    */
   protected static VisaLibrary getLibrary(VisaLibrary library, Context context, CheckoutConfig config) {
      if (config == null) {
         byte index;
         throw new IllegalArgumentException(decodeString(index = encodedBytes[33], index | 36, encodedBytes[64]).intern());
      } else {
         ConfigValidator.validate(config);
         library.mContext = context;
         sInstance = library;
         return library;
      }
   }

   public static VisaLibrary<?> getInstance() {
      return sInstance;
   }

   public synchronized void setPaymentInfo(T paymentInfo) {
      this.paymentInfo = paymentInfo;
   }

   public synchronized T getPaymentInfo() {
      return this.paymentInfo;
   }

   /**
    * Throws NullPointerException if called before setPaymentInfo, since paymentInfo starts null;
    * the same holds for the two getters below.
    */
   public synchronized String getMerchantApiKey() {
      return this.paymentInfo.getVisaMerchantInfo().getMerchantApiKey();
   }

   public synchronized String getExternalClientId() {
      return this.paymentInfo.getVisaMerchantInfo().getExternalProfileId();
   }

   public synchronized String getMerchantId() {
      return this.paymentInfo.getVisaMerchantInfo().getMerchantId();
   }

   // Decodes an obfuscated string from encodedBytes.
   private static String decodeString(int index, int offset, int count) {
      // Builds count * 3 + 18 bytes, reading the table from position offset + 4. The first byte is
      // 118 - index * 51, and each next one is the previous value plus the next table byte minus
      // 2, cut to its low 8 bits by the byte cast.
      int length = count * 3 + 18;
      int pos = offset + 4;
      int value = 118 - index * 51;
      byte[] data = encodedBytes;
      byte[] result = new byte[length];
      int i = length - 1;
      int b;
      if (data == null) {
         b = 0;
         value = value + i - 2;
         pos++;
      } else {
         b = 0;
      }
      while (true) {
         result[b] = (byte) value;
         if (b == i) {
            // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte to the char
            // with the same low 8 bits.
            return new String(result, 0);
         }
         b++;
         value = data[pos] + value - 2;
         pos++;
      }
   }
}
