package com.dorrenia.wish.api.service;

public class InitiatePayPalPaymentService extends PaymentService {
    /**
     * Starts a PayPal payment shipped to the address; the answer is the PayPal page to go on to.
     */
    public void requestService(String name, String streetAddressLineOne, String streetAddressLineTwo, String city, String state, String zipCode,
            String countryCode, String phoneNumber, String currencyCode, String checkoutOfferId, SuccessCallback successCallback, FailureCallback failureCallback) {
        // The result is read from redirect_url, not transaction_id. Null address fields are left
        // out of the body.
        requestPayment("pay-paypal", params("name", name, "street_address_line_one", streetAddressLineOne, "street_address_line_two", streetAddressLineTwo,
                "city", city, "state", state, "zipcode", zipCode, "country_code", countryCode, "phone_number", phoneNumber,
                "currency_code", currencyCode, "checkout_offer_id", checkoutOfferId), "redirect_url", successCallback, failureCallback);
    }
}
