/*
 * Pays with a Stripe token for the wallet's card and the Google transaction id, sending no card
 * details; the answer's transaction_id is the result.
 */
package com.dorrenia.wish.api.service;

import com.google.android.gms.wallet.FullWallet;

public class InitiateGoogleWalletStripePaymentService extends PaymentService {
    /**
     * Pays with the Google Wallet card, tokenized by Stripe.
     */
    public void requestService(String currencyCode, String stripeToken, FullWallet fullWallet, String checkoutOfferId, SuccessCallback successCallback, FailureCallback failureCallback) {
        requestPayment("pay-google-wallet-stripe", params("currency_code", currencyCode, "stripe_token", stripeToken,
                "google_transaction_id", fullWallet.getGoogleTransactionId(), "checkout_offer_id", checkoutOfferId), "transaction_id", successCallback, failureCallback);
    }
}
