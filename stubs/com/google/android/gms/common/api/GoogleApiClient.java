package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' API client (a sign-in and payment service that can't be had
 * here): compile-only until the issue on the other ways to pay.
 */
public class GoogleApiClient {
}
