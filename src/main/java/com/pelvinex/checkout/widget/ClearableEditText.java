/*
 * Text field that shows a clear icon on its right edge only while its text is marked as
 * prepopulated; tapping the icon empties the field, drops the mark and notifies an optional
 * OnClearListener. The view registers itself as its own touch and focus listener, so listeners set
 * from outside are stored and then called from onTouch and onFocusChange. The icon comes from the
 * right compound drawable in the layout, or else from a resource looked up by a name built by
 * decodeString.
 */
package com.pelvinex.checkout.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.utils.HintUtils;

public class ClearableEditText extends EditText implements View.OnFocusChangeListener, View.OnTouchListener {
    private static final byte[] encodedBytes = {101, -36, -125, 66, -16, 15, -24, 20, -3, -12, 5, -11, 5, 2, -19, 17,
            -12, 4, -14, -1, 13, -22, 12, -9, 5, 0, -19, 3, -5, -52, 1, -2, 11, -11, -8, 82, -82, -4, 11, -13, -1, -3,
            -7, 7, 9, -21, 13, -1, 66, -72, -8, 9, -8, 69, -15, 11};
    private OnClearListener clearListener;
    private Context context;
    private View.OnFocusChangeListener focusListener;
    private Drawable clearIcon;
    private boolean prePopulated = false;
    private View.OnTouchListener touchListener;

    public static interface OnClearListener {
        void onClear();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initClearIcon();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initClearIcon();
    }

    public ClearableEditText(Context context, String hintText) {
        super(context);
        this.context = context;
        // Constructor for fields built in code: text size 14 in scaled pixels, black text, a hint
        // formatted by HintUtils and long press turned off; the clear icon is set up last.
        setTextSize(14);
        setHint(HintUtils.formatHint(hintText));
        setTextColor(0xFF000000);
        setHintTextColor(this.context.getResources().getColor(R.color.et_hint_color));
        setBackgroundResource(R.drawable.edittext_drawable);
        setLongClickable(false);
        initClearIcon();
    }

    public void setListener(OnClearListener listener) {
        this.clearListener = listener;
    }

    public void setPrePopulatedText(boolean isAutoPopulated, String text) {
        setText(text);
        setPrePopulatedFlag(isAutoPopulated);
        setSelection(getText().toString().length());
    }

    public final boolean isPrePopulated() {
        return this.prePopulated;
    }

    public void setPrePopulatedFlag(boolean isAutoPopulated) {
        this.prePopulated = isAutoPopulated;
        updateCompoundDrawables();
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        // Only stores the listener, because the view itself stays installed as the touch listener
        // and forwards to this one.
        this.touchListener = l;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener f) {
        this.focusListener = f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        // Only a touch on the visible clear icon of a prepopulated field clears it
        if (getCompoundDrawables()[2] == null || !(x > (getWidth() - getPaddingRight()) - clearIcon.getIntrinsicWidth()) || !this.prePopulated) {
            return this.touchListener != null && this.touchListener.onTouch(v, event);
        } else if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        } else {
            this.prePopulated = false;
            setText("");
            updateCompoundDrawables();
            requestFocus();
            if (this.clearListener == null) {
                return true;
            }
            this.clearListener.onClear();
            return true;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (this.focusListener != null) {
            this.focusListener.onFocusChange(v, hasFocus);
        }
    }

    private void initClearIcon() {
        this.clearIcon = getCompoundDrawables()[2];
        if (this.clearIcon == null) {
            // With no right drawable from the layout, the icon is loaded from the id found by
            // getClearIconResId.
            this.clearIcon = getResources().getDrawable(getClearIconResId());
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set to its
        // intrinsic size first.
        this.clearIcon.setBounds(0, 0, this.clearIcon.getIntrinsicWidth(), this.clearIcon.getIntrinsicHeight());
        updateCompoundDrawables();
        // Calls the super setters because the overrides in this class only store the listener.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
    }

    private int getClearIconResId() {
        Resources resources = this.context.getResources();
        String resName = decodeString(encodedBytes[32], encodedBytes[15] + 1, 32).intern();
        byte typeKey = encodedBytes[25];
        int resId = resources.getIdentifier(resName, decodeString(typeKey, typeKey | 0x19, 33).intern(), this.context.getPackageName());
        // getIdentifier returns 0 when no such resource exists; the platform presence_offline
        // drawable is used then.
        if (resId == 0) {
            return android.R.drawable.presence_offline;
        } else {
            return resId;
        }
    }

    private void updateCompoundDrawables() {
        Drawable rightDrawable = null;
        decodeString(encodedBytes[7], encodedBytes[25], encodedBytes[25]).intern();
        Drawable leftDrawable = getCompoundDrawables()[0];
        Drawable topDrawable = getCompoundDrawables()[1];
        // Left, top and bottom drawables are kept; the right slot holds the clear icon only while
        // prepopulated, and null otherwise.
        if (this.prePopulated) {
            rightDrawable = this.clearIcon;
        }
        setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, getCompoundDrawables()[3]);
    }

    // Decodes a string from encodedBytes
    private static String decodeString(int length, int offset, int seed) {
        // Builds length plus 8 bytes: the first is seed plus 67, and each next one is the previous
        // minus encodedBytes[pos] minus 2, with pos starting at 29 minus offset. Each byte becomes
        // one char with a zero high byte.
        byte[] data = encodedBytes;
        int size = length + 8;
        byte[] out = new byte[size];
        int last = size - 1;
        int pos = 29 - offset;
        int value = seed + 67;
        int index = 0;
        while (true) {
            out[index] = (byte) value;
            if (index == last) {
                return new String(out, 0);
            }
            index++;
            value = value - data[pos] - 2;
            pos++;
        }
    }
}
