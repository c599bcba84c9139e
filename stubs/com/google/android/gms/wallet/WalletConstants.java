package com.google.android.gms.wallet;

/**
 * Stand-in for Google Wallet's result codes and extras (a payment service that can't be had
 * here): a wallet screen answers RESULT_OK with its wallet or preauthorization, RESULT_ERROR with
 * an error code, or cancelled.
 */
public final class WalletConstants {
    public static final int RESULT_ERROR = 1;
    public static final String EXTRA_MASKED_WALLET = "com.google.android.gms.wallet.EXTRA_MASKED_WALLET";
    public static final String EXTRA_FULL_WALLET = "com.google.android.gms.wallet.EXTRA_FULL_WALLET";
    public static final String EXTRA_IS_USER_PREAUTHORIZED = "com.google.android.gms.wallet.EXTRA_IS_USER_PREAUTHORIZED";
    public static final String EXTRA_ERROR_CODE = "com.google.android.gms.wallet.EXTRA_ERROR_CODE";
}
