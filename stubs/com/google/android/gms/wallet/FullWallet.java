package com.google.android.gms.wallet;

import java.io.Serializable;

/**
 * Stand-in for Google Wallet's full wallet (a payment service that can't be had here): the wallet
 * screen's answer for paying, with the proxy card and its billing address.
 */
public class FullWallet implements Serializable {
    private final String googleTransactionId;
    private final ProxyCard proxyCard;
    private final Address billingAddress;

    public FullWallet(String googleTransactionId, ProxyCard proxyCard, Address billingAddress) {
        this.googleTransactionId = googleTransactionId;
        this.proxyCard = proxyCard;
        this.billingAddress = billingAddress;
    }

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
