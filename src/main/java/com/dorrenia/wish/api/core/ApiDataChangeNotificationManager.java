package com.dorrenia.wish.api.core;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Tells the screens that listen for a kind of change that the server's data changed.
 */
public class ApiDataChangeNotificationManager {
    private static ApiDataChangeNotificationManager instance = new ApiDataChangeNotificationManager();

    /**
     * A listener may hold several registrations, even two for one type; it is then told twice per
     * notice.
     */
    private ArrayList<Registration> registrations = new ArrayList<>();

    public enum NotificationType {
        PurchaseComplete,
        CartReloadRequired,
        CartReloadRequiredInBackground
    }

    private static class Registration {
        private NotificationType type;
        private ApiDataChangeNotificationListener listener;
    }

    public static ApiDataChangeNotificationManager getInstance() {
        return instance;
    }

    public void addListener(NotificationType type, ApiDataChangeNotificationListener listener) {
        Registration registration = new Registration();
        registration.type = type;
        registration.listener = listener;
        this.registrations.add(registration);
    }

    /**
     * Removes every registration of this exact listener object, for all types. Walking backwards
     * keeps a removal from skipping the entry after it.
     */
    public void removeListener(ApiDataChangeNotificationListener listener) {
        for (int i = this.registrations.size() - 1; i >= 0; i--) {
            if (this.registrations.get(i).listener == listener) {
                this.registrations.remove(i);
            }
        }
    }

    /**
     * Listeners may add or remove listeners while they are told: each one registered when the
     * notice was sent is told once.
     */
    public void notifyListeners(NotificationType type, Bundle bundle) {
        // The loop runs over a copy, so changes made by listeners don't throw
        // ConcurrentModificationException. Listeners added during the loop hear only later
        // notices; removed ones still hear this one.
        for (Registration registration : new ArrayList<>(this.registrations)) {
            if (registration.type == type) {
                registration.listener.onNotificationReceived(type, bundle);
            }
        }
    }

    public void notifyListenersForCartReloadRequiredInBackground() {
        // This notice never carries a bundle.
        notifyListeners(NotificationType.CartReloadRequiredInBackground, null);
    }
}
