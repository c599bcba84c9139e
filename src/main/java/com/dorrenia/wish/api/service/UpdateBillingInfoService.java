/*
 * Saves a card with its billing address and returns the billing info, shipping info and cart from
 * the answer. It uses its own callbacks, which give the results in a different order from
 * CartService's.
 */
package com.dorrenia.wish.api.service;

import com.dorrenia.wish.api.data.WishCart;
import com.dorrenia.wish.api.data.WishShippingInfo;
import com.dorrenia.wish.api.data.WishUserBillingInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBillingInfoService extends ApiService {
    public interface SuccessCallback {
        void onServiceSucceeded(WishUserBillingInfo billingInfo, WishShippingInfo shippingInfo, WishCart cart);
    }

    public interface FailureCallback {
        void onServiceFailed(String errorMessage);
    }

    /**
     * Saves a card with the cart's card processor, with its billing address (the zip code alone
     * unless the full address is asked for). The expiration is MM/YY.
     */
    public void requestService(String cardNumber, String cardExpiration, String cardCvv, String name, String streetAddressLineOne, String streetAddressLineTwo,
            String city, String state, String zipCode, String countryCode, final SuccessCallback successCallback, final FailureCallback failureCallback) {
        // The expiration comes before the CVV here, unlike in the Braintree payment service.
        // Fields passed as null are not sent, so a call with only the zip code sends no other
        // address fields.
        startService("update-billing-info", params("card_number", cardNumber, "card_expiration", cardExpiration, "card_cvv", cardCvv,
                "name", name, "street_address_line_one", streetAddressLineOne, "street_address_line_two", streetAddressLineTwo,
                "city", city, "state", state, "zipcode", zipCode, "country_code", countryCode), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                // The billing info is null when the answer has none; the cart is required, and
                // without it the request fails with a null message.
                successCallback.onServiceSucceeded(WishUserBillingInfo.parse(data, "billing_info"), WishShippingInfo.parse(data, "shipping_info"),
                        new WishCart(data.getJSONObject("cart")));
            }

            @Override
            public void onFailure(String message) {
                failureCallback.onServiceFailed(message);
            }
        });
    }
}
