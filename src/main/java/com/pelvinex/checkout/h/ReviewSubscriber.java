/*
 * Receives the review step's bus events and hands the outcome to the running VisaActivity. A
 * success passes the intent update response to purchaseCompleted, and a failure calls
 * purchaseFailed with RESULT_FAILED.
 */
package com.pelvinex.checkout.h;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.event.reviewandcontinue.UpdateIntentFailure;
import com.pelvinex.checkout.event.reviewandcontinue.UpdateIntentSuccess;
import com.squareup.otto.Subscribe;

/**
 * Ends the checkout with the outcome of the review-and-continue step.
 */
public class ReviewSubscriber {
   public static void register() {
      // Registration goes through BusProvider, so calling this twice adds no second handler.
      BusProvider.register(new ReviewSubscriber());
   }

   @Subscribe
   public void onUpdateIntentSuccess(UpdateIntentSuccess event) {
      VisaActivity.getInstance().purchaseCompleted(event.getIntentUpdateResponse());
   }

   @Subscribe
   public void onUpdateIntentFailure(UpdateIntentFailure event) {
      VisaActivity.getInstance().purchaseFailed(VisaLibrary.RESULT_FAILED);
   }
}
