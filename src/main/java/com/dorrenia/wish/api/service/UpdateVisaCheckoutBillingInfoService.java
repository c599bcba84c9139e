package com.dorrenia.wish.api.service;

import com.pelvinex.checkout.VisaPaymentSummary;

public class UpdateVisaCheckoutBillingInfoService extends CartService {
    /**
     * Saves the card chosen in Visa Checkout with the cart's card processor, from its encrypted
     * payment data.
     */
    public void requestService(VisaPaymentSummary summary, SuccessCallback successCallback, FailureCallback failureCallback) {
        // The summary's call id, encrypted payment data, key and card brand go to the server
        // exactly as read from it. Nothing is decrypted here.
        requestCart("update-visa-checkout-billing-info", params("call_id", summary.getCallId(), "enc_payment_data", summary.getEncPaymentData(),
                "enc_key", summary.getEncKey(), "card_brand", summary.getCardBrand()), successCallback, failureCallback);
    }
}
