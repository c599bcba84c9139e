package com.stripe.android.model;

/**
 * Stand-in for the Stripe SDK's card (a payment service that can't be had here): compile-only
 * until the issue on the other ways to pay.
 */
public class Card {
    private String number;
    private Integer expMonth;
    private Integer expYear;
    private String cvc;
    private String addressZip;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    public void setAddressZip(String addressZip) {
        this.addressZip = addressZip;
    }
}
