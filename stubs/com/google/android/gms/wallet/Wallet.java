package com.google.android.gms.wallet;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Wallet's entry point (a payment service that can't be had here):
 * compile-only until the issue on the other ways to pay.
 */
public final class Wallet {
    public static final WalletApi Payments = new WalletApi() {
        @Override
        public void notifyTransactionStatus(GoogleApiClient client, NotifyTransactionStatusRequest request) {
        }
    };
}
