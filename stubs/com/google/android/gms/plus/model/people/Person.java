package com.google.android.gms.plus.model.people;

/**
 * Stand-in for a Google+ person (Google Play services, a sign-in service that can't be had here):
 * an id and a name.
 */
public interface Person {
    String getId();

    String getDisplayName();
}
