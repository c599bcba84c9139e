package com.google.android.gms.wallet;

/**
 * Stand-in for Google Wallet's full wallet request (a payment service that can't be had here): the stand-in's
 * wallet screen shows nothing of it, so it keeps nothing it is given.
 */
public class FullWalletRequest {
    public static Builder newBuilder() {
        return new FullWalletRequest().new Builder();
    }

    public class Builder {
        public Builder setCart(Cart cart) {
            return this;
        }

        public Builder setGoogleTransactionId(String googleTransactionId) {
            return this;
        }

        public FullWalletRequest build() {
            return FullWalletRequest.this;
        }
    }
}
