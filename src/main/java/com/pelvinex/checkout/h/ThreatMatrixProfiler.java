package com.pelvinex.checkout.h;

import android.content.Context;

import java.util.UUID;

/**
 * Opens one device profiling session per checkout: it is enabled again once stopped.
 */
public class ThreatMatrixProfiler {
   private static final ThreatMatrixProfiler INSTANCE = new ThreatMatrixProfiler();
   private String sessionId;

   public static ThreatMatrixProfiler getInstance() {
      return INSTANCE;
   }

   public boolean isEnabled() {
      // Enabled means no session is open; start opens one with a new random id, and stop closes
      // it.
      return this.sessionId == null;
   }

   public void start(Context context) {
      this.sessionId = UUID.randomUUID().toString();
   }

   public void stop() {
      this.sessionId = null;
   }
}
