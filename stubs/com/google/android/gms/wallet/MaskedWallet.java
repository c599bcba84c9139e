package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Google Wallet's masked wallet (a payment service that can't be had here): the
 * wallet screen's answer, with the buyer's email, payment descriptions and shipping address.
 */
public class MaskedWallet implements Parcelable {
    public static final Creator<MaskedWallet> CREATOR = new Creator<MaskedWallet>() {
        @Override
        public MaskedWallet createFromParcel(Parcel in) {
            // Reads the fields in the order writeToParcel writes them; the address goes through
            // the parcel as a Serializable here because this stub's Address is Serializable,
            // unlike the Parcelable Play services Address.
            return new MaskedWallet(in.readString(), in.readString(), in.createStringArray(), (Address) in.readSerializable());
        }

        @Override
        public MaskedWallet[] newArray(int size) {
            return new MaskedWallet[size];
        }
    };

    private final String googleTransactionId;
    private final String email;
    private final String[] paymentDescriptions;
    private final Address shippingAddress;

    public MaskedWallet(String googleTransactionId, String email, String[] paymentDescriptions, Address shippingAddress) {
        this.googleTransactionId = googleTransactionId;
        this.email = email;
        this.paymentDescriptions = paymentDescriptions;
        this.shippingAddress = shippingAddress;
    }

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
        dest.writeString(this.googleTransactionId);
        dest.writeString(this.email);
        dest.writeStringArray(this.paymentDescriptions);
        dest.writeSerializable(this.shippingAddress);
    }
}
