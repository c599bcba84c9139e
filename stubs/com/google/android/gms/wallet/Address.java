package com.google.android.gms.wallet;

/**
 * Stand-in for Google Wallet's address (a payment service that can't be had here): compile-only
 * until the issue on the other ways to pay.
 */
public class Address {
    public String getName() {
        return null;
    }

    public String getAddress1() {
        return null;
    }

    public String getAddress2() {
        return null;
    }

    public String getAddress3() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getState() {
        return null;
    }

    public String getPostalCode() {
        return null;
    }

    public String getCountryCode() {
        return null;
    }

    public String getPhoneNumber() {
        return null;
    }
}
