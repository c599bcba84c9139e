/*
 * Buffers tagged events in a list, and when upload or flush runs it writes each one to the Android
 * log and empties the list. The session calls only set identifiers and write a log line. A shared
 * instance is reached through synchronized getInstance and can be swapped with setInstance.
 */
package com.pelvinex.checkout.analytics;

import android.util.Log;

import com.pelvinex.checkout.bootstrap.SdkBootstrap;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the checkout's analytics events of one session and uploads them to the log, the only
 * analytics sink here.
 */
public class AnalyticsTracker {
   private static final String TAG = AnalyticsTracker.class.getSimpleName();
   private static AnalyticsTracker instance = new AnalyticsTracker(SdkBootstrap.INSTANCE);
   private final SdkBootstrap bootstrap;
   private final List<AnalyticsEvent> events = new ArrayList<>();
   /**
    * setIdentifiers replaces this reference with the caller's list, and upload logs only its size.
    */
   private List<String> identifiers = new ArrayList<>();

   public AnalyticsTracker(SdkBootstrap bootstrap) {
      this.bootstrap = bootstrap;
   }

   public static synchronized AnalyticsTracker getInstance() {
      return instance;
   }

   public static synchronized void setInstance(AnalyticsTracker tracker) {
      instance = tracker;
   }

   public void setIdentifiers(List<String> identifiers) {
      this.identifiers = identifiers;
   }

   public void openSession(List<String> identifiers) {
      setIdentifiers(identifiers);
      Log.i(TAG, "session opened");
   }

   public void pause() {
      Log.i(TAG, "session paused");
   }

   public void resume() {
      Log.i(TAG, "session resumed");
   }

   public synchronized void tagEvent(AnalyticsEvent event) {
      this.events.add(event);
   }

   public void track(AnalyticsEvent event) {
      tagEvent(event);
   }

   /**
    * Sends the events tagged since the last upload, once each.
    */
   public synchronized void upload() {
      // tagEvent and upload lock the same object, so an event tagged from another thread waits and
      // is not lost between this loop and the clear.
      for (AnalyticsEvent event : this.events) {
         Log.i(TAG, "event " + event + " of " + this.identifiers.size() + " identifiers");
      }
      this.events.clear();
   }

   public void flush() {
      upload();
   }
}
