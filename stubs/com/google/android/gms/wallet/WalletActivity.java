package com.google.android.gms.wallet;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Google Wallet's screens (a payment service that can't be had here): started for
 * result by the wallet calls, it shows nothing and answers cancelled. Tests play the screen by
 * delivering its result to the activity that started it.
 */
public class WalletActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
