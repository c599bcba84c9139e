/*
 * Saves the shipping address and returns the shipping info and repriced cart from the answer,
 * through callbacks of its own.
 */
package com.dorrenia.wish.api.service;

import com.dorrenia.wish.api.data.WishCart;
import com.dorrenia.wish.api.data.WishShippingInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateShippingInfoService extends ApiService {
    public interface SuccessCallback {
        void onServiceSucceeded(WishShippingInfo shippingInfo, WishCart cart);
    }

    public interface FailureCallback {
        void onServiceFailed(String errorMessage);
    }

    /**
     * Saves the shipping address; the cart comes back priced for it. No caller sets the two
     * arguments after the phone number; they are not sent.
     */
    public void requestService(String name, String streetAddressLineOne, String streetAddressLineTwo, String city, String state, String zipCode,
            String countryCode, String phoneNumber, Object unused1, Object unused2, final SuccessCallback successCallback, final FailureCallback failureCallback) {
        // Null address fields are left out of the request, as are any other null values.
        startService("update-shipping-info", params("name", name, "street_address_line_one", streetAddressLineOne, "street_address_line_two", streetAddressLineTwo,
                "city", city, "state", state, "zipcode", zipCode, "country_code", countryCode, "phone_number", phoneNumber), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                // The callback takes the shipping info before the cart; a missing cart object
                // throws, and the request then ends in onServiceFailed(null).
                successCallback.onServiceSucceeded(WishShippingInfo.parse(data, "shipping_info"), new WishCart(data.getJSONObject("cart")));
            }

            @Override
            public void onFailure(String message) {
                failureCallback.onServiceFailed(message);
            }
        });
    }
}
