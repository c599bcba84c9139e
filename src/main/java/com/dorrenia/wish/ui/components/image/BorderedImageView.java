package com.dorrenia.wish.ui.components.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dorrenia.wish.R;

/**
 * An image in a thin border.
 */
public class BorderedImageView extends FrameLayout {
    public enum BorderedImageMode {
        Blank
    }

    public enum LoadingStyle {
        None
    }

    private NetworkImageView imageView;

    public BorderedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.imageView = new NetworkImageView(context);
        addView(this.imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundResource(R.color.image_border);
        // The 1-pixel padding lets the border-colored background show around the image. The
        // padding is in pixels, not dp.
        setPadding(1, 1, 1, 1);
    }

    public NetworkImageView getImageView() {
        return this.imageView;
    }

    /**
     * Blank shows the image without its border.
     */
    public void setImageMode(BorderedImageMode imageMode) {
        // Blank removes both the background and the padding. This method never puts the border
        // back.
        if (imageMode == BorderedImageMode.Blank) {
            setBackground(null);
            setPadding(0, 0, 0, 0);
        }
    }

    /**
     * None, the only style, shows no spinner while an image loads.
     */
    public void setUseLoadingSpinner(LoadingStyle loadingStyle) {
    }
}
