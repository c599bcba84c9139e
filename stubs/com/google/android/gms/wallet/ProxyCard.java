package com.google.android.gms.wallet;

import java.io.Serializable;

/**
 * Stand-in for Google Wallet's proxy card (a payment service that can't be had here): the card a
 * full wallet pays with.
 */
public class ProxyCard implements Serializable {
    private final String pan;
    private final String cvn;
    private final int expirationMonth;
    private final int expirationYear;

    public ProxyCard(String pan, String cvn, int expirationMonth, int expirationYear) {
        this.pan = pan;
        this.cvn = cvn;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
    }

    public String getPan() {
        return this.pan;
    }

    public int getExpirationMonth() {
        return this.expirationMonth;
    }

    public int getExpirationYear() {
        return this.expirationYear;
    }

    public String getCvn() {
        return this.cvn;
    }
}
