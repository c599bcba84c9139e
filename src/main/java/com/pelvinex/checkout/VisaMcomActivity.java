/*
 * Payment screen activity for the Mcom library. On creation it applies the Holo Light theme on API
 * 11 and above, then initializes resources. If initialization throws IllegalAccessException, the
 * exception is reported to ErrorReporter and the activity still opens.
 */
package com.pelvinex.checkout;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

import com.pelvinex.checkout.reporting.ErrorReporter;

public class VisaMcomActivity extends VisaActivity {
   public static final String TAG = VisaMcomActivity.class.getSimpleName();

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         this.setSdkTheme();
      }

      try {
         ResourceInitializer.initialize(this.getResources());
      } catch (IllegalAccessException e) {
         ErrorReporter.getInstance().report(e);
      }

   }

   @TargetApi(Build.VERSION_CODES.HONEYCOMB)
   private void setSdkTheme() {
      this.setTheme(android.R.style.Theme_Holo_Light);
   }
}
