/*
 * Base for the services whose answer is the repriced cart: requestCart sends the request through
 * startService and turns a successful answer into the cart plus shipping and billing info.
 */
package com.dorrenia.wish.api.service;

import com.dorrenia.wish.api.data.WishCart;
import com.dorrenia.wish.api.data.WishShippingInfo;
import com.dorrenia.wish.api.data.WishUserBillingInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Base of the services that answer with the cart as the server now prices it, with the user's
 * shipping and billing info.
 */
public abstract class CartService extends ApiService {
    public interface SuccessCallback {
        void onServiceSucceeded(WishCart cart, WishShippingInfo shippingInfo, WishUserBillingInfo billingInfo);
    }

    /**
     * Within CartService and its subclasses this name hides ApiService.FailureCallback; this one
     * carries the server's message, or null.
     */
    public interface FailureCallback {
        void onServiceFailed(String errorMessage);
    }

    protected void requestCart(String endpoint, Map<String, Object> params, final SuccessCallback successCallback, final FailureCallback failureCallback) {
        startService(endpoint, params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                // The "cart" object is required: without it getJSONObject throws and the request
                // ends in onServiceFailed(null). The billing info is null when the answer has
                // none.
                successCallback.onServiceSucceeded(new WishCart(data.getJSONObject("cart")),
                        WishShippingInfo.parse(data, "shipping_info"), WishUserBillingInfo.parse(data, "billing_info"));
            }

            @Override
            public void onFailure(String message) {
                failureCallback.onServiceFailed(message);
            }
        });
    }
}
