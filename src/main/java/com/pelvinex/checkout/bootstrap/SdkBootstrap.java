package com.pelvinex.checkout.bootstrap;

import android.content.Context;

/**
 * The application context and API key the library runs with. INSTANCE serves the checkout frame;
 * the payment button makes its own with the button's key.
 */
public class SdkBootstrap {
   /**
    * The context stays null until initialize runs.
    */
   public static final SdkBootstrap INSTANCE = new SdkBootstrap(null, null);
   private Context context;
   private final String apiKey;

   public SdkBootstrap(Context context, String apiKey) {
      this.context = context;
      this.apiKey = apiKey;
   }

   public void initialize(Context context) {
      // Keeps the application context rather than the caller's, so no activity is held past its
      // life.
      this.context = context.getApplicationContext();
   }
}
