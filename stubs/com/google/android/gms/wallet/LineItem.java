package com.google.android.gms.wallet;

/**
 * Stand-in for Google Wallet's cart line item (a payment service that can't be had here):
 * compile-only until the issue on the other ways to pay.
 */
public class LineItem {
    private String currencyCode;
    private String description;
    private int role;
    private String totalPrice;

    public static Builder newBuilder() {
        return new LineItem().new Builder();
    }

    public interface Role {
        int REGULAR = 0;
        int SHIPPING = 2;
    }

    public class Builder {
        public Builder setCurrencyCode(String currencyCode) {
            LineItem.this.currencyCode = currencyCode;
            return this;
        }

        public Builder setDescription(String description) {
            LineItem.this.description = description;
            return this;
        }

        public Builder setRole(int role) {
            LineItem.this.role = role;
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            LineItem.this.totalPrice = totalPrice;
            return this;
        }

        public LineItem build() {
            return LineItem.this;
        }
    }
}
