/*
 * Keeps one lazily created reporter: install() builds it at most once under the class lock, and
 * getInstance() installs on demand. report() logs the throwable at error level, while start() only
 * writes an info line.
 */
package com.pelvinex.checkout.reporting;

import android.util.Log;

/**
 * Reports the library's errors to the log.
 */
public class ErrorReporter {
   private static final String TAG = ErrorReporter.class.getSimpleName();
   private static ErrorReporter instance;

   public static synchronized void install() {
      if (instance == null) {
         instance = new ErrorReporter();
      }
   }

   public static void start() {
      Log.i(TAG, "error reporting started");
   }

   public static synchronized ErrorReporter getInstance() {
      install();
      return instance;
   }

   public void report(Throwable throwable) {
      Log.e(TAG, "checkout error", throwable);
   }
}
