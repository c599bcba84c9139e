package com.google.android.gms.wallet;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Wallet's payments API (a payment service that can't be had here):
 * compile-only until the issue on the other ways to pay.
 */
public interface WalletApi {
    void notifyTransactionStatus(GoogleApiClient client, NotifyTransactionStatusRequest request);
}
