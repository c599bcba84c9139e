/*
 * Sends the shipping address, phone number and currency for a PayPal check before payment, with no
 * checkout offer; CartService handles the answer, so the cart comes back repriced.
 */
package com.dorrenia.wish.api.service;

public class PreVerifyPayPalPaymentService extends CartService {
    public void requestService(String name, String streetAddressLineOne, String streetAddressLineTwo, String city, String state, String zipCode,
            String countryCode, String phoneNumber, String currencyCode, SuccessCallback successCallback, FailureCallback failureCallback) {
        requestCart("pre-verify-paypal", params("name", name, "street_address_line_one", streetAddressLineOne, "street_address_line_two", streetAddressLineTwo,
                "city", city, "state", state, "zipcode", zipCode, "country_code", countryCode, "phone_number", phoneNumber,
                "currency_code", currencyCode), successCallback, failureCallback);
    }
}
