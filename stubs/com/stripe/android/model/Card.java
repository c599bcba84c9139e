package com.stripe.android.model;

/**
 * Stand-in for the Stripe SDK's card (a payment service that can't be had here): the stand-in's
 * tokenizing looks at the number alone.
 */
public class Card {
    private final String number;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number;
    }

    public String getNumber() {
        return this.number;
    }

    public void setAddressZip(String addressZip) {
    }
}
