package com.google.android.gms.common;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.wallet.WalletActivity;

/**
 * Stand-in for Google Play services' availability check (a sign-in and payment service that can't
 * be had here): the services are there when their wallet screen resolves on this device.
 */
public final class GooglePlayServicesUtil {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    public static int isGooglePlayServicesAvailable(Context context) {
        Intent intent = new Intent(context, WalletActivity.class);
        // Returns only these two codes; the Google Play services check also reports others, such
        // as an update being required.
        return context.getPackageManager().resolveActivity(intent, 0) != null ? SUCCESS : SERVICE_MISSING;
    }
}
