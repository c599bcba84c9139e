/*
 * A centered "powered by" text band naming the app, with its padding set in density-independent
 * pixels.
 */
package com.dorrenia.wish.ui.components.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.dorrenia.wish.R;
import com.dorrenia.wish.WishApplication;

/**
 * The "powered by" line, light text on a dark band.
 */
public class PoweredByWishDarkView extends TextView {
    public PoweredByWishDarkView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.powered_by_background);
        setTextColor(getResources().getColor(R.color.powered_by_text));
        setText(context.getString(R.string.powered_by, WishApplication.getAppInstance().getAppName()));
    }

    public void setInnerPadding(int paddingDp) {
        // Converts dp to pixels for the screen density and truncates: 8 dp at density 2.0 gives 16
        // pixels.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
    }
}
