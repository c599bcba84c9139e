/*
 * Sends a PayPal confirmation with the buyer's name, address, phone, currency and checkout offer
 * through the payment request path, and reports the outcome to the given callbacks.
 */
package com.dorrenia.wish.api.service;

public class VerifyPayPalPaymentService extends PaymentService {
    /**
     * Places the order paid in the PayPal app, with the payment's confirmation.
     */
    public void requestService(String confirmationJSON, String name, String streetAddressLineOne, String streetAddressLineTwo, String city, String state,
            String zipCode, String countryCode, String phoneNumber, String currencyCode, String checkoutOfferId,
            SuccessCallback successCallback, FailureCallback failureCallback) {
        // Each parameter key comes right before its value; "transaction_id" is not a parameter but
        // a separate argument to requestPayment.
        requestPayment("verify-paypal", params("confirmation", confirmationJSON, "name", name, "street_address_line_one", streetAddressLineOne,
                "street_address_line_two", streetAddressLineTwo, "city", city, "state", state, "zipcode", zipCode, "country_code", countryCode,
                "phone_number", phoneNumber, "currency_code", currencyCode, "checkout_offer_id", checkoutOfferId), "transaction_id", successCallback, failureCallback);
    }
}
