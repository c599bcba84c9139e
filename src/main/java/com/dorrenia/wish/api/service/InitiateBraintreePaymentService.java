package com.dorrenia.wish.api.service;

import com.dorrenia.wish.api.data.WishShippingInfo;

public class InitiateBraintreePaymentService extends PaymentService {
    /**
     * Pays with the card saved with Braintree, or with the full card given with its billing
     * address. No caller sets the two arguments after the offer; they are not sent.
     */
    public void requestService(String currencyCode, String cardNumber, String cardCvv, String cardExpiration, WishShippingInfo billingAddress,
            String checkoutOfferId, Object unused1, Object unused2, String deviceSessionId, SuccessCallback successCallback, FailureCallback failureCallback) {
        // With no address, all its fields are null and so left out of the body. Null card fields
        // are likewise left out.
        boolean hasAddress = billingAddress != null;
        requestPayment("pay-braintree", params("currency_code", currencyCode, "card_number", cardNumber, "card_cvv", cardCvv, "card_expiration", cardExpiration,
                "name", hasAddress ? billingAddress.getName() : null,
                "street_address_line_one", hasAddress ? billingAddress.getStreetAddressLineOne() : null,
                "street_address_line_two", hasAddress ? billingAddress.getStreetAddressLineTwo() : null,
                "city", hasAddress ? billingAddress.getCity() : null, "state", hasAddress ? billingAddress.getState() : null,
                "zipcode", hasAddress ? billingAddress.getZipCode() : null, "country_code", hasAddress ? billingAddress.getCountryCode() : null,
                "checkout_offer_id", checkoutOfferId, "device_session_id", deviceSessionId), "transaction_id", successCallback, failureCallback);
    }
}
