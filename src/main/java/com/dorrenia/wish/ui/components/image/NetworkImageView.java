/*
 * Downloads an image from a URL on a background thread and shows it in the view once decoded,
 * keeping only the most recently requested URL's image.
 */
package com.dorrenia.wish.ui.components.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * An image view that shows an image from the web once it has loaded.
 */
public class NetworkImageView extends ImageView {
    /**
     * Last URL requested; a download finishing late compares against it and drops its image if a
     * newer URL has been set.
     */
    private String imageUrl;

    public NetworkImageView(Context context) {
        super(context);
    }

    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
        // A new thread is started for every call, and earlier downloads are not stopped; they just
        // lose the URL check.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(imageUrl).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // The bitmap is applied through post so the view is changed on the main
                    // thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (imageUrl.equals(NetworkImageView.this.imageUrl)) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // the image stays empty
                }
            }
        }).start();
    }
}
