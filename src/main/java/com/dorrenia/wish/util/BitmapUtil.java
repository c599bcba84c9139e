package com.dorrenia.wish.util;

import android.widget.ImageView;

public class BitmapUtil {
    /**
     * Sets the image, leaving the view empty when there is no memory to decode it.
     */
    public static void safeSetImageResource(ImageView imageView, int resourceId) {
        try {
            imageView.setImageResource(resourceId);
        } catch (OutOfMemoryError e) {
            imageView.setImageDrawable(null);
        }
    }
}
