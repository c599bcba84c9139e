/*
 * Fetches the product feed and passes it on as a list with one product for each element of the
 * answer's products array, in the same order.
 */
package com.dorrenia.wish.api.service;

import com.dorrenia.wish.api.data.WishProduct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class GetFeedService extends ApiService {
    public interface SuccessCallback {
        void onServiceSucceeded(ArrayList<WishProduct> products);
    }

    public void requestService(final SuccessCallback successCallback, final ApiService.FailureCallback failureCallback) {
        startService("get-feed", params(), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                ArrayList<WishProduct> products = new ArrayList<>();
                // A missing array, or an element that is not an object, throws and the request
                // ends in onServiceFailed; an empty array gives an empty list.
                JSONArray items = data.getJSONArray("products");
                for (int i = 0; i < items.length(); i++) {
                    products.add(new WishProduct(items.getJSONObject(i)));
                }
                successCallback.onServiceSucceeded(products);
            }

            @Override
            public void onFailure(String message) {
                // The server's message is dropped, since this callback takes none.
                failureCallback.onServiceFailed();
            }
        });
    }
}
