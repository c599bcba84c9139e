package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Google Wallet's masked wallet (a payment service that can't be had here):
 * compile-only until the issue on the other ways to pay.
 */
public class MaskedWallet implements Parcelable {
    public String getGoogleTransactionId() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public String[] getPaymentDescriptions() {
        return null;
    }

    public Address getShippingAddress() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
