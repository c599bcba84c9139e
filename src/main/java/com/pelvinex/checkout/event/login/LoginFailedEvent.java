/*
 * Event object that pairs an int error text resource id with the failure response of a failed
 * login; both fields are final and set once by the constructor.
 */
package com.pelvinex.checkout.event.login;

import com.pelvinex.checkout.error.LoginFailureResponse;

public class LoginFailedEvent {

    private final int mErrorTextResourceId;

    private final LoginFailureResponse mFailureResponse;

    public LoginFailedEvent(final int errorTextResourceId, final LoginFailureResponse failureResponse) {
        mErrorTextResourceId = errorTextResourceId;
        mFailureResponse = failureResponse;
    }

    public int getErrorTextResourceId() {
        return mErrorTextResourceId;
    }

    public LoginFailureResponse getFailureResponse() {
        return mFailureResponse;
    }

}
