package com.stripe.android.model;

/**
 * Stand-in for the Stripe SDK's card (a payment service that can't be had here): compile-only
 * until the issue on the other ways to pay.
 */
public class Card {
    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
    }

    public void setAddressZip(String addressZip) {
    }
}
