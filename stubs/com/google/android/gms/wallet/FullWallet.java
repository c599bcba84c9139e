package com.google.android.gms.wallet;

/**
 * Stand-in for Google Wallet's full wallet (a payment service that can't be had here):
 * compile-only until the issue on the other ways to pay.
 */
public class FullWallet {
    public String getGoogleTransactionId() {
        return null;
    }

    public ProxyCard getProxyCard() {
        return null;
    }

    public Address getBillingAddress() {
        return null;
    }
}
