package com.pelvinex.checkout.event.signinsignup;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * The country icon/flag on the sign in / sign up screen has been clicked.
 */
public class SignInSignUpCountryFlagClickedEvent extends VmeEvent {
}
