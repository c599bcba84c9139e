package com.google.android.gms.wallet;

/**
 * Stand-in for Google Wallet's proxy card (a payment service that can't be had here): compile-only
 * until the issue on the other ways to pay.
 */
public class ProxyCard {
    public String getPan() {
        return null;
    }

    public int getExpirationMonth() {
        return 0;
    }

    public int getExpirationYear() {
        return 0;
    }

    public String getCvn() {
        return null;
    }
}
