/*
 * Login status event that passes its login response unchanged to the base class on success.
 */
package com.pelvinex.checkout.event.login;

import com.pelvinex.checkout.login.LoginResponse;

public class LoginSuccessEvent extends LoginStatusEvent {

    public LoginSuccessEvent(LoginResponse loginResponse) {
        super(loginResponse);
    }
}
