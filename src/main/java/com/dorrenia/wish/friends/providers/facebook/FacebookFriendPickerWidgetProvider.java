package com.dorrenia.wish.friends.providers.facebook;

import com.dorrenia.wish.ui.activity.root.RootActivity;

/**
 * Facebook picker provider for pickers shown as a widget of another screen.
 */
public abstract class FacebookFriendPickerWidgetProvider extends FacebookFriendPickerProvider {
    /**
     * Adds nothing to the base provider. Subclasses supply the manager, texts and page view type.
     */
    public FacebookFriendPickerWidgetProvider(RootActivity rootActivity) {
        super(rootActivity);
    }
}
