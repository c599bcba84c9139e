/*
 * Holds a card number, CVV, expiry and billing address exactly as the caller passed them.
 * getLastFourDigits is the only value derived from them.
 */
package com.dorrenia.wish.api.data;

import java.io.Serializable;

/**
 * A full card as the user entered it on this device, with its billing address.
 */
public class WishCachedBillingInfo implements Serializable {
    private String cardNumber;
    private String cardCvv;
    private String cardExpiration;
    private WishShippingInfo billingAddress;

    public WishCachedBillingInfo(String cardNumber, String cardCvv, String cardExpiration, WishShippingInfo billingAddress) {
        this.cardNumber = cardNumber;
        this.cardCvv = cardCvv;
        this.cardExpiration = cardExpiration;
        this.billingAddress = billingAddress;
    }

    public String getLastFourDigits() {
        // Takes the final four characters, e.g. 1234567890123456 gives 3456. A number shorter than
        // four characters gives null, and a null number throws NullPointerException.
        return this.cardNumber.length() < 4 ? null : this.cardNumber.substring(this.cardNumber.length() - 4);
    }

    public String getCardNumber() {
        return this.cardNumber;
    }

    public String getCardCvv() {
        return this.cardCvv;
    }

    public String getCardExpiration() {
        return this.cardExpiration;
    }

    public WishShippingInfo getBillingAddress() {
        return this.billingAddress;
    }
}
