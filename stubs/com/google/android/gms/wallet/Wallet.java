package com.google.android.gms.wallet;

/**
 * Stand-in for Google Wallet's entry point (a payment service that can't be had here).
 */
public final class Wallet {
    public static final WalletApi Payments = new WalletApi();
}
