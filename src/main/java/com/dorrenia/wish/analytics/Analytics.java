/*
 * Singleton that writes each tracked page view, event or Wish event as one info line under the
 * Analytics tag; nothing else is done with them. The enums list the pages, events and labels that
 * can be logged.
 */
package com.dorrenia.wish.analytics;

import android.util.Log;

/**
 * Records page views and user actions in the log.
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static Analytics instance = new Analytics();

    public enum PageViewType {
        Cart,
        CartReview,
        FriendPickerRecommendFeed,
        RecommendProductFacebookDialog,
        FriendPickerInviteSignupStepTwo,
        FriendPickerInviteSignupNiagaraStepFour
    }

    public enum EventType {
        EditShippingInfo,
        EditBillingInfo,
        BrowseProductsSelect,
        Checkout,
        RemoveFromCart
    }

    public enum LabelType {
        Click
    }

    public static Analytics getInstance() {
        return instance;
    }

    public void trackEvent(EventType eventType, PageViewType pageViewType, LabelType labelType) {
        // The three enum names joined by spaces, e.g. Checkout Cart Click.
        Log.i(TAG, eventType + " " + pageViewType + " " + labelType);
    }

    public void trackPageView(PageViewType pageViewType) {
        Log.i(TAG, "PageView " + pageViewType);
    }

    public void trackWishEvent(WishAnalyticsEvent event) {
        // Uses the event's toString followed by its getValue result.
        Log.i(TAG, event + " " + event.getValue());
    }
}
