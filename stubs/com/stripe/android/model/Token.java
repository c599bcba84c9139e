package com.stripe.android.model;

/**
 * Stand-in for the Stripe SDK's token (a payment service that can't be had here): compile-only
 * until the issue on the other ways to pay.
 */
public class Token {
    private String id;

    public String getId() {
        return this.id;
    }
}
