package com.google.android.gms.wallet;

/**
 * Stand-in for Google Wallet's transaction status notice (a payment service that can't be had
 * here).
 */
public class NotifyTransactionStatusRequest {
    private String googleTransactionId;
    private int status;

    public static Builder newBuilder() {
        return new NotifyTransactionStatusRequest().new Builder();
    }

    public interface Status {
        int SUCCESS = 1;
    }

    public String getGoogleTransactionId() {
        return this.googleTransactionId;
    }

    public int getStatus() {
        return this.status;
    }

    public class Builder {
        public Builder setGoogleTransactionId(String googleTransactionId) {
            NotifyTransactionStatusRequest.this.googleTransactionId = googleTransactionId;
            return this;
        }

        public Builder setStatus(int status) {
            NotifyTransactionStatusRequest.this.status = status;
            return this;
        }

        public NotifyTransactionStatusRequest build() {
            return NotifyTransactionStatusRequest.this;
        }
    }
}
