/*
 * Names the checkout analytics events that AnalyticsTracker collects and logs.
 */
package com.pelvinex.checkout.analytics;

public enum AnalyticsEvent {
   CHECKOUT,
   BUTTON_DISPLAYED,
   START,
   CANCELLED,
   COMPLETED,
   EXIT
}
