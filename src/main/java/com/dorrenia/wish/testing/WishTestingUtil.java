package com.dorrenia.wish.testing;

import android.view.View;

public class WishTestingUtil {
    /**
     * Names the view for UI tests as "screen.name".
     */
    public static void addContentDescription(View view, String screen, String name) {
        // For example, screen "cart" and name "checkout" give "cart.checkout".
        view.setContentDescription(screen + "." + name);
    }
}
