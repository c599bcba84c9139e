package com.dorrenia.wish.api.service;

public class UpdateCartService extends CartService {
    /**
     * Sets the variation's quantity in the cart (0 removes it), or with addToCart adds the
     * quantity to what the cart holds.
     */
    public void requestService(String productId, String variationId, int quantity, boolean addToCart, String offerId, SuccessCallback successCallback, FailureCallback failureCallback) {
        // quantity and addToCart go as text, e.g. "2" and "true". A null offerId is left out.
        requestCart("update-cart", params("product_id", productId, "variation_id", variationId, "quantity", quantity,
                "add_to_cart", addToCart, "offer_id", offerId), successCallback, failureCallback);
    }
}
