package com.dorrenia.wish.ui.components.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text in the app's font, bold unless its normal face is restored.
 */
public class UnifiedFontTextView extends TextView {
    public UnifiedFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so this replaces any typeface given in the layout attributes.
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void restoreNormalTypeface() {
        setTypeface(Typeface.DEFAULT);
    }
}
