/*
 * Keeps one shared instance that records, on start, SystemClock.elapsedRealtime: milliseconds
 * since boot, a clock that changes to the wall-clock time leave untouched.
 */
package com.pelvinex.checkout.h;

import android.os.SystemClock;

/**
 * Marks when the checkout's profiling started.
 */
public class ProfilingController {
   private static final ProfilingController INSTANCE = new ProfilingController();
   private long startTime;

   public static ProfilingController getInstance() {
      return INSTANCE;
   }

   public void start() {
      this.startTime = SystemClock.elapsedRealtime();
   }
}
