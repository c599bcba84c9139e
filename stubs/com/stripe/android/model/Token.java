package com.stripe.android.model;

/**
 * Stand-in for the Stripe SDK's token (a payment service that can't be had here).
 */
public class Token {
    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }
}
