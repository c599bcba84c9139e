/*
 * ApiDataChangeNotificationManager calls this for each type the listener registered.
 */
package com.dorrenia.wish.api.core;

import android.os.Bundle;

public interface ApiDataChangeNotificationListener {
    void onNotificationReceived(ApiDataChangeNotificationManager.NotificationType type, Bundle bundle);
}
