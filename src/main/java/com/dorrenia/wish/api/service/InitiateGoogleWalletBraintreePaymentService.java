/*
 * Pays through Braintree with the card details taken from a Google Wallet result, and returns the
 * order's transaction id.
 */
package com.dorrenia.wish.api.service;

import com.google.android.gms.wallet.FullWallet;

public class InitiateGoogleWalletBraintreePaymentService extends PaymentService {
    /**
     * Pays with the Google Wallet proxy card through Braintree.
     */
    public void requestService(String currencyCode, FullWallet fullWallet, String checkoutOfferId, String deviceSessionId, SuccessCallback successCallback, FailureCallback failureCallback) {
        // The expiration is built as MM/YY: month 7 with a year ending in 09 gives "07/09",
        // because %02d pads a one-digit month. Only the postal code of the wallet's billing
        // address is sent.
        requestPayment("pay-google-wallet-braintree", params("currency_code", currencyCode, "google_transaction_id", fullWallet.getGoogleTransactionId(),
                "card_number", fullWallet.getProxyCard().getPan(), "card_cvv", fullWallet.getProxyCard().getCvn(),
                "card_expiration", String.format("%02d/%02d", fullWallet.getProxyCard().getExpirationMonth(), fullWallet.getProxyCard().getExpirationYear() % 100),
                "zipcode", fullWallet.getBillingAddress().getPostalCode(), "checkout_offer_id", checkoutOfferId, "device_session_id", deviceSessionId),
                "transaction_id", successCallback, failureCallback);
    }
}
