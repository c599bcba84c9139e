package com.google.android.gms.common.api;

import android.app.Activity;

/**
 * Stand-in for Google Play services' API client (a sign-in and payment service that can't be had
 * here): a client connected for an activity, which the services' screens answer through.
 */
public class GoogleApiClient {
    private final Activity activity;

    public GoogleApiClient(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return this.activity;
    }
}
