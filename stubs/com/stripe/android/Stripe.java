package com.stripe.android;

import com.stripe.android.model.Card;

/**
 * Stand-in for the Stripe SDK (a payment service that can't be had here): compile-only until the
 * issue on the other ways to pay. Tokenizing always errs.
 */
public class Stripe {
    public Stripe(String publishableKey) {
    }

    public void createToken(Card card, TokenCallback callback) {
        callback.onError(new Exception("Card tokenizing is not available"));
    }
}
