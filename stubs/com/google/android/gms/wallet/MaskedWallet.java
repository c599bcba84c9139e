package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Google Wallet's masked wallet (a payment service that can't be had here):
 * compile-only until the issue on the other ways to pay.
 */
public class MaskedWallet implements Parcelable {
    private String googleTransactionId;
    private String email;
    private String[] paymentDescriptions = new String[0];
    private Address shippingAddress;

    public String getGoogleTransactionId() {
        return this.googleTransactionId;
    }

    public String getEmail() {
        return this.email;
    }

    public String[] getPaymentDescriptions() {
        return this.paymentDescriptions;
    }

    public Address getShippingAddress() {
        return this.shippingAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
