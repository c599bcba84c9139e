package com.pelvinex.checkout.event.forgotpassword;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Has no fields, so subscribers can only react to the fact that the error happened.
 */
public class ForgotPasswordServerErrorEvent extends VmeEvent {
    // Server error encountered while sending password recovery link.
}
