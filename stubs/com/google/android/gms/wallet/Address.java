/*
 * Holds a shipping or billing address as nine strings; unlike the Play services Address, which is
 * Parcelable, this stub's Address is Serializable.
 */
package com.google.android.gms.wallet;

import java.io.Serializable;

/**
 * Stand-in for Google Wallet's address (a payment service that can't be had here).
 */
public class Address implements Serializable {
    private final String name;
    private final String address1;
    private final String address2;
    private final String address3;
    private final String city;
    private final String state;
    private final String postalCode;
    private final String countryCode;
    private final String phoneNumber;

    public Address(String name, String address1, String address2, String address3, String city, String state, String postalCode,
            String countryCode, String phoneNumber) {
        this.name = name;
        this.address1 = address1;
        this.address2 = address2;
        this.address3 = address3;
        this.city = city;
        this.state = state;
        this.postalCode = postalCode;
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return this.name;
    }

    public String getAddress1() {
        return this.address1;
    }

    public String getAddress2() {
        return this.address2;
    }

    public String getAddress3() {
        return this.address3;
    }

    public String getCity() {
        return this.city;
    }

    public String getState() {
        return this.state;
    }

    public String getPostalCode() {
        return this.postalCode;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }
}
