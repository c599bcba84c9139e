/*
 * An empty class, with no fields or methods of its own.
 */
package com.pelvinex.checkout.login;

public class LoginResponse {
}
