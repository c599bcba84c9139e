package com.google.android.gms.wallet;

/**
 * Stand-in for Google Wallet's full wallet (a payment service that can't be had here):
 * compile-only until the issue on the other ways to pay.
 */
public class FullWallet {
    private String googleTransactionId;
    private ProxyCard proxyCard;
    private Address billingAddress;

    public String getGoogleTransactionId() {
        return this.googleTransactionId;
    }

    public ProxyCard getProxyCard() {
        return this.proxyCard;
    }

    public Address getBillingAddress() {
        return this.billingAddress;
    }
}
