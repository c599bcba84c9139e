package com.google.android.gms.wallet;

/**
 * Stand-in for Google Wallet's masked wallet request (a payment service that can't be had here): the stand-in's
 * wallet screen shows nothing of it, so it keeps nothing it is given.
 */
public class MaskedWalletRequest {
    public static Builder newBuilder() {
        return new MaskedWalletRequest().new Builder();
    }

    public class Builder {
        public Builder setPhoneNumberRequired(boolean phoneNumberRequired) {
            return this;
        }

        public Builder setShippingAddressRequired(boolean shippingAddressRequired) {
            return this;
        }

        public Builder setCart(Cart cart) {
            return this;
        }

        public Builder setMerchantName(String merchantName) {
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            return this;
        }

        public Builder setEstimatedTotalPrice(String estimatedTotalPrice) {
            return this;
        }

        public MaskedWalletRequest build() {
            return MaskedWalletRequest.this;
        }
    }
}
