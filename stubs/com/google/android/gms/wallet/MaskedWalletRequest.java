package com.google.android.gms.wallet;

/**
 * Stand-in for Google Wallet's masked wallet request (a payment service that can't be had here):
 * compile-only until the issue on the other ways to pay.
 */
public class MaskedWalletRequest {
    private boolean phoneNumberRequired;
    private boolean shippingAddressRequired;
    private Cart cart;
    private String merchantName;
    private String currencyCode;
    private String estimatedTotalPrice;

    public static Builder newBuilder() {
        return new MaskedWalletRequest().new Builder();
    }

    public class Builder {
        public Builder setPhoneNumberRequired(boolean phoneNumberRequired) {
            MaskedWalletRequest.this.phoneNumberRequired = phoneNumberRequired;
            return this;
        }

        public Builder setShippingAddressRequired(boolean shippingAddressRequired) {
            MaskedWalletRequest.this.shippingAddressRequired = shippingAddressRequired;
            return this;
        }

        public Builder setCart(Cart cart) {
            MaskedWalletRequest.this.cart = cart;
            return this;
        }

        public Builder setMerchantName(String merchantName) {
            MaskedWalletRequest.this.merchantName = merchantName;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            MaskedWalletRequest.this.currencyCode = currencyCode;
            return this;
        }

        public Builder setEstimatedTotalPrice(String estimatedTotalPrice) {
            MaskedWalletRequest.this.estimatedTotalPrice = estimatedTotalPrice;
            return this;
        }

        public MaskedWalletRequest build() {
            return MaskedWalletRequest.this;
        }
    }
}
