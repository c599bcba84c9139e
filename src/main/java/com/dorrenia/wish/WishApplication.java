/*
 * Keeps the running Application in a static field set in onCreate, so code without a Context can
 * read resources; it is null until onCreate runs.
 */
package com.dorrenia.wish;

import android.app.Application;

public class WishApplication extends Application {
    private static WishApplication appInstance;

    public static WishApplication getAppInstance() {
        return appInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appInstance = this;
    }

    public String getAppName() {
        return getString(R.string.app_name);
    }
}
