/*
 * Holds at most one live session timer. create replaces any earlier one, and resetTimer
 * reschedules a single shutdown task on the main looper.
 */
package com.pelvinex.checkout.h;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelvinex.checkout.VisaActivity;

/**
 * Times the checkout session out after a spell without touches: the checkout then shuts down.
 */
public class SessionManager {
   /**
    * 15 × 60 × 1000 = 900000 ms, that is fifteen minutes.
    */
   private static final long TIMEOUT_MILLIS = 15 * 60 * 1000;
   private static SessionManager current;
   private final Handler handler = new Handler(Looper.getMainLooper());
   private final Runnable timeout = new Runnable() {
      @Override
      public void run() {
         VisaActivity.getInstance().shutdownTheSdk();
      }
   };

   public static SessionManager create(Context context) {
      // Stopping the old manager's timer first keeps a replaced session from shutting the checkout
      // down later.
      destroy();
      current = new SessionManager();
      return current;
   }

   public static void destroy() {
      if (current != null) {
         current.stopTimer();
         current = null;
      }
   }

   public void startTimer() {
      resetTimer();
   }

   public void resetTimer() {
      // Removing the task before posting leaves only one pending timeout, so each reset moves the
      // deadline a full fifteen minutes ahead.
      stopTimer();
      this.handler.postDelayed(this.timeout, TIMEOUT_MILLIS);
   }

   public void stopTimer() {
      this.handler.removeCallbacks(this.timeout);
   }
}
