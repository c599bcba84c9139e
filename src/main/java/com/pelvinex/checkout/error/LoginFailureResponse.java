/*
 * Declares an empty class with no fields or methods.
 */
package com.pelvinex.checkout.error;

public class LoginFailureResponse {
}
