package com.google.android.gms.wallet;

import java.util.ArrayList;

/**
 * Stand-in for Google Wallet's cart (a payment service that can't be had here): compile-only until
 * the issue on the other ways to pay.
 */
public class Cart {
    private String currencyCode;
    private String totalPrice;
    private ArrayList<LineItem> lineItems = new ArrayList<>();

    public static Builder newBuilder() {
        return new Cart().new Builder();
    }

    public class Builder {
        public Builder setCurrencyCode(String currencyCode) {
            Cart.this.currencyCode = currencyCode;
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            Cart.this.totalPrice = totalPrice;
            return this;
        }

        public Builder addLineItem(LineItem lineItem) {
            Cart.this.lineItems.add(lineItem);
            return this;
        }

        public Cart build() {
            return Cart.this;
        }
    }
}
