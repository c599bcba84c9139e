package com.pelvinex.checkout.helper;

import android.content.Context;

import com.pelvinex.checkout.bootstrap.SdkBootstrap;

/**
 * Binds the library to the host application before the checkout starts.
 */
public class SessionInitializer {
   private static final SessionInitializer INSTANCE = new SessionInitializer();

   public static SessionInitializer getInstance() {
      return INSTANCE;
   }

   /**
    * Only forwards to SdkBootstrap, with the context passed through as given.
    */
   public void initialize(Context context) {
      SdkBootstrap.INSTANCE.initialize(context);
   }
}
