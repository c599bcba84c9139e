package com.google.android.gms.wallet;

/**
 * Stand-in for Google Wallet's cart line item (a payment service that can't be had here): the stand-in's
 * wallet screen shows nothing of it, so it keeps nothing it is given.
 */
public class LineItem {
    public static Builder newBuilder() {
        return new LineItem().new Builder();
    }

    public interface Role {
        int REGULAR = 0;
        int SHIPPING = 2;
    }

    public class Builder {
        public Builder setCurrencyCode(String currencyCode) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setRole(int role) {
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            return this;
        }

        public LineItem build() {
            return LineItem.this;
        }
    }
}
