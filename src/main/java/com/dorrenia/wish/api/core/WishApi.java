/*
 * Singleton holding the API configuration. Its Config gives the app server address, and a system
 * property can replace the built-in resource value for the whole process.
 */
package com.dorrenia.wish.api.core;

import com.dorrenia.wish.R;
import com.dorrenia.wish.WishApplication;

public class WishApi {
    private static WishApi instance = new WishApi();

    private Config config = new Config();

    public static WishApi getInstance() {
        return instance;
    }

    public Config getConfig() {
        return this.config;
    }

    public static class Config {
        /**
         * The app server as host:port: the system property wish.api.base when set, else the
         * api_base_url setting.
         */
        public String getApiBaseUrlString() {
            // Read on every call, so setting the property later still takes effect. When it is
            // set, the Application is never touched.
            String override = System.getProperty("wish.api.base");
            if (override != null) {
                return override;
            }
            return WishApplication.getAppInstance().getString(R.string.api_base_url);
        }
    }
}
