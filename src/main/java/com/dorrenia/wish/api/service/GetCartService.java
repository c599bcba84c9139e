package com.dorrenia.wish.api.service;

public class GetCartService extends CartService {
    /**
     * No caller sets the first two arguments; they are not sent.
     */
    public void requestService(Object unused1, Object unused2, SuccessCallback successCallback, final ApiService.FailureCallback failureCallback) {
        // The server's message is dropped because the caller's callback takes none.
        requestCart("get-cart", params(), successCallback, new CartService.FailureCallback() {
            @Override
            public void onServiceFailed(String errorMessage) {
                failureCallback.onServiceFailed();
            }
        });
    }
}
