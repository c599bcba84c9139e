package com.google.android.gms.wallet;

/**
 * Stand-in for Google Wallet's cart (a payment service that can't be had here): the stand-in's
 * wallet screen shows nothing of it, so it keeps nothing it is given.
 */
public class Cart {
    public static Builder newBuilder() {
        return new Cart().new Builder();
    }

    /**
     * Every setter here drops its value; the Google Wallet builder keeps them in the Cart it
     * builds.
     */
    public class Builder {
        public Builder setCurrencyCode(String currencyCode) {
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            return this;
        }

        public Builder addLineItem(LineItem lineItem) {
            return this;
        }

        public Cart build() {
            return Cart.this;
        }
    }
}
