/*
 * Login status event that passes its login response unchanged to the base class to signal terms
 * acceptance.
 */
package com.pelvinex.checkout.event.login;

import com.pelvinex.checkout.login.LoginResponse;

public class LoginAcceptTermsEvent extends LoginStatusEvent {

    public LoginAcceptTermsEvent(LoginResponse loginResponse) {
        super(loginResponse);
    }
}
