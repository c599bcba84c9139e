package com.google.android.gms.wallet;

/**
 * Stand-in for Google Wallet's transaction status notice (a payment service that can't be had
 * here): compile-only until the issue on the other ways to pay.
 */
public class NotifyTransactionStatusRequest {
    public static Builder newBuilder() {
        return new NotifyTransactionStatusRequest().new Builder();
    }

    public interface Status {
        int SUCCESS = 1;
    }

    public class Builder {
        public Builder setGoogleTransactionId(String googleTransactionId) {
            return this;
        }

        public Builder setStatus(int status) {
            return this;
        }

        public NotifyTransactionStatusRequest build() {
            return NotifyTransactionStatusRequest.this;
        }
    }
}
