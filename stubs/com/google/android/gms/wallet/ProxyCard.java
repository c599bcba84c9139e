package com.google.android.gms.wallet;

/**
 * Stand-in for Google Wallet's proxy card (a payment service that can't be had here): compile-only
 * until the issue on the other ways to pay.
 */
public class ProxyCard {
    private String pan;
    private int expirationMonth;
    private int expirationYear;
    private String cvn;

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
