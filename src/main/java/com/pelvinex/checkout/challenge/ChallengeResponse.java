/*
 * Declares an empty class with no fields or methods.
 */
package com.pelvinex.checkout.challenge;

public class ChallengeResponse {
}
