/*
 * Login status event that passes its login response unchanged to the base class to signal a
 * challenge.
 */
package com.pelvinex.checkout.event.login;

import com.pelvinex.checkout.login.LoginResponse;

public class LoginChallengeEvent extends LoginStatusEvent {

    public LoginChallengeEvent(LoginResponse loginResponse) {
        super(loginResponse);
    }
}
