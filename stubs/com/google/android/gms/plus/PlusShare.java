package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google+ sharing (Google Play services, a sign-in service that can't be had here).
 * The Builder makes the intent of the outside share dialog, with the link, text and recipients;
 * the app starts it for result, and the dialog's answer comes back to the activity.
 */
public class PlusShare {
    public static Person createPerson(final String id, final String displayName) {
        return new Person() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getDisplayName() {
                return displayName;
            }
        };
    }

    public static class Builder {
        private Intent intent = new Intent("com.google.android.gms.plus.action.SHARE");

        public Builder(Activity activity) {
        }

        public Builder setContentUrl(Uri uri) {
            this.intent.putExtra("content_url", uri.toString());
            return this;
        }

        public Builder setText(CharSequence text) {
            this.intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setType(String type) {
            this.intent.setType(type);
            return this;
        }

        public Builder setRecipients(List<Person> recipients) {
            ArrayList<String> ids = new ArrayList<>();
            for (Person person : recipients) {
                ids.add(person.getId());
            }
            this.intent.putStringArrayListExtra("recipient_ids", ids);
            return this;
        }

        public Intent getIntent() {
            return this.intent;
        }
    }
}
