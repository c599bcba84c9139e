package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;

/**
 * Stand-in for Google Wallet's payments API (a payment service that can't be had here): each call
 * starts the wallet screen for result on the client's activity, whose answer comes back to that
 * activity's onActivityResult. It keeps the status it is told of each transaction.
 */
public class WalletApi {
    private final HashMap<String, Integer> transactionStatuses = new HashMap<>();

    public void checkForPreAuthorization(GoogleApiClient client, int requestCode) {
        startWalletScreen(client, requestCode);
    }

    /**
     * The request is ignored here; the real call shows the wallet screen for it.
     */
    public void loadMaskedWallet(GoogleApiClient client, MaskedWalletRequest request, int requestCode) {
        startWalletScreen(client, requestCode);
    }

    public void changeMaskedWallet(GoogleApiClient client, String googleTransactionId, String merchantTransactionId, int requestCode) {
        startWalletScreen(client, requestCode);
    }

    public void loadFullWallet(GoogleApiClient client, FullWalletRequest request, int requestCode) {
        startWalletScreen(client, requestCode);
    }

    public synchronized void notifyTransactionStatus(GoogleApiClient client, NotifyTransactionStatusRequest request) {
        this.transactionStatuses.put(request.getGoogleTransactionId(), request.getStatus());
    }

    /**
     * The status last told of the transaction, or null.
     */
    public synchronized Integer getTransactionStatus(String googleTransactionId) {
        return this.transactionStatuses.get(googleTransactionId);
    }

    private static void startWalletScreen(GoogleApiClient client, int requestCode) {
        Activity activity = client.getActivity();
        activity.startActivityForResult(new Intent(activity, WalletActivity.class), requestCode);
    }
}
