package com.google.android.gms.plus;

import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google+ people (Google Play services, a sign-in service that can't be had here):
 * the people in the signed-in user's circles. Empty until a test or start sets them.
 */
public class People {
    private static List<Person> visiblePeople = new ArrayList<>();

    public static void setVisiblePeople(List<Person> people) {
        visiblePeople = new ArrayList<>(people);
    }

    public static List<Person> getVisiblePeople() {
        return visiblePeople;
    }
}
