/*
 * Applies a gift-card credit to a cart item; the server's repriced cart comes back through
 * CartService's callbacks.
 */
package com.dorrenia.wish.api.service;

public class ApplyGiftCardService extends CartService {
    public void requestService(String variationId, String creditId, SuccessCallback successCallback, FailureCallback failureCallback) {
        requestCart("apply-gift-card", params("variation_id", variationId, "credit_id", creditId), successCallback, failureCallback);
    }
}
