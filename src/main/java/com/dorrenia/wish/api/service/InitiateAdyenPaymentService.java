package com.dorrenia.wish.api.service;

public class InitiateAdyenPaymentService extends PaymentService {
    /**
     * Pays with the card saved with Adyen. No caller sets the last two arguments; they are not
     * sent.
     */
    public void requestService(String currencyCode, String checkoutOfferId, Object unused1, Object unused2, SuccessCallback successCallback, FailureCallback failureCallback) {
        // The answer's transaction_id goes to the success callback. A missing one is a failure.
        requestPayment("pay-adyen", params("currency_code", currencyCode, "checkout_offer_id", checkoutOfferId), "transaction_id", successCallback, failureCallback);
    }
}
