package com.pelvinex.checkout.event.login;

import com.pelvinex.checkout.login.LoginResponse;

/**
 * Base class for login status events, holding the login response.
 */
public class LoginStatusEvent {

    /**
     * Not final, but no setter exists, so the response stays fixed after construction.
     */
    private LoginResponse loginResponse;

    public LoginStatusEvent(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }
}
