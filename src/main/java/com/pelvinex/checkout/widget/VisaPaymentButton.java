/*
 * Image button for starting a payment checkout that sizes itself at a fixed width to height ratio
 * with a minimum width, and reports its display to analytics. The constructor picks the sandbox or
 * production environment from the environment layout attribute and hands it to
 * DefaultConfigProvider. Each draw pass initializes the session through SessionInitializer and
 * opens an analytics session tagged with BUTTON_DISPLAYED. The strings needed for the environment
 * check and for analytics are produced by decodeString from encodedBytes.
 */
package com.pelvinex.checkout.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.analytics.AnalyticsEvent;
import com.pelvinex.checkout.analytics.AnalyticsTracker;
import com.pelvinex.checkout.bootstrap.SdkBootstrap;
import com.pelvinex.checkout.helper.SessionInitializer;
import com.pelvinex.checkout.utils.ButtonDrawables;
import com.pelvinex.checkout.utils.DefaultConfigProvider;
import com.pelvinex.checkout.utils.VisaEnvironmentConfig;

import java.util.ArrayList;

public final class VisaPaymentButton extends ImageButton {
    private static final byte[] encodedBytes = {19, 81, -71, 49, 3, -4, 4, 45, -50, 52, 0, 1, -6, -43, 47, -3, 3, 1,
            -3, -4, -40, 42, 0, 4, -5, 0, -42, -2, 55, -53, 1, -1, 45, 5, -1, -53, 46, 11, -56, 4, 45, -50, 57, -4, 0,
            -52, 51, 5, -11, -46, 53, -6, 10, -3, 0, -9, -42, 46, -49, 2, 3, 49, -49, 47, -3, 18, -13, 10, 2, -13, -9};
    private static final int DEFAULT_HEIGHT = 47;
    private static final int DEFAULT_WIDTH = 213;
    private static int decodeKey = 188;
    /**
     * Smallest width in density independent pixels; narrower measure specs are widened to it.
     */
    private static final int MINIMUM_WIDTH = 154;
    private Context mContext;

    public VisaPaymentButton(Context context) {
        this(context, null);
    }

    public VisaPaymentButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public VisaPaymentButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        String val = "";
        VisaEnvironmentConfig currentEnv = VisaEnvironmentConfig.PRODUCTION;
        this.mContext = context;
        setWillNotDraw(false);
        setContentDescription(context.getResources().getString(R.string.acc_visa_checkout_button));
        setAdjustViewBounds(true);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The background is cleared so only the image drawable shows; setBackground needs API
        // level 16, so older versions use setBackgroundDrawable.
        handleImageBackground(this);
        setImageDrawable(getVisaCheckoutButtonBackground());
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VisaPaymentButton, 0, 0);
            if (typedArray != null) {
                try {
                    // If reading the attribute throws, the array is recycled before rethrowing;
                    // otherwise it is recycled after the try.
                    val = typedArray.getString(R.styleable.VisaPaymentButton_environment);
                } catch (Throwable th) {
                    typedArray.recycle();
                    throw th;
                }
            }
            typedArray.recycle();
            // Sandbox is chosen only when the attribute equals the decoded string, ignoring case;
            // any other value, a missing value or no attributes at all gives production.
            currentEnv = decodeString(decodeKey & 127, encodedBytes[65] - 1, encodedBytes[6]).intern().equalsIgnoreCase(val) ? VisaEnvironmentConfig.SANDBOX : VisaEnvironmentConfig.PRODUCTION;
        }
        DefaultConfigProvider.setEnvironment(currentEnv);
    }

    private void handleImageBackground(VisaPaymentButton vmeButton) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            vmeButton.setBackground(null);
        } else {
            vmeButton.setBackgroundDrawable(null);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int pixelsWide = this.mContext.getResources().getDisplayMetrics().widthPixels;
            float dpWide = ((float) pixelsWide) / this.mContext.getResources().getDisplayMetrics().density;
            int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            // Converts the spec width from pixels to dp using the screen's width in both units.
            int widthDp = (int) ((((float) specWidth) * dpWide) / ((float) pixelsWide));
            if (widthDp < MINIMUM_WIDTH) {
                // Converts the minimum back to pixels: at density 2 with a 1080 pixel screen, a
                // 200 pixel spec is 100 dp, so the width becomes 154 * 1000 * 1080 / 540 / 1000 =
                // 308 pixels.
                specWidth = ((int) ((MINIMUM_WIDTH * 1000.0f * ((float) pixelsWide)) / dpWide)) / 1000;
            }
            // The height is always recomputed from the width at a 213:47 ratio, rounded up.
            // Example: a width of 426 gives a height of 94.
            int specHeight = (int) Math.ceil(((float) specWidth) * 1000.0f / ((float) DEFAULT_WIDTH / DEFAULT_HEIGHT) / 1000.0f);
            // Both sizes are set as EXACTLY whatever mode the parent gave, so the parent's height
            // is ignored.
            setMeasuredDimension(View.MeasureSpec.makeMeasureSpec(specWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(specHeight, View.MeasureSpec.EXACTLY));
        } catch (Exception e) {
            // Any failure in the calculation falls back to ImageButton's own measuring.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs on every draw pass, not once, so the session setup and the analytics below repeat
        // on each redraw.
        SessionInitializer.getInstance().initialize(this.mContext);
        initializeLocalyticsSession();
    }

    private Drawable getVisaCheckoutButtonBackground() {
        // Prefers the drawable from ButtonDrawables and falls back to the bundled
        // visa_checkout_button drawable when that is null.
        Drawable buttonBG = ButtonDrawables.getButtonDrawable(getContext());
        if (buttonBG == null) {
            Resources res = getResources();
            if (res != null) {
                buttonBG = res.getDrawable(R.drawable.visa_checkout_button);
            }
        }
        return buttonBG;
    }

    private void initializeLocalyticsSession() {
        ArrayList<String> uniqueIdentifiers = new ArrayList<>();
        uniqueIdentifiers.add(decodeString(encodedBytes[31], encodedBytes[10], encodedBytes[10]).intern());
        // A new AnalyticsTracker is passed to setInstance before the calls below, which all reach
        // it through getInstance.
        AnalyticsTracker.setInstance(new AnalyticsTracker(new SdkBootstrap(this.mContext.getApplicationContext(), decodeString(encodedBytes[11], 26, encodedBytes[42]).intern())));
        AnalyticsTracker.getInstance().setIdentifiers(uniqueIdentifiers);
        AnalyticsTracker.getInstance().openSession(uniqueIdentifiers);
        AnalyticsTracker.getInstance().tagEvent(AnalyticsEvent.BUTTON_DISPLAYED);
        AnalyticsTracker.getInstance().upload();
    }

    // Decodes a string from encodedBytes
    private static String decodeString(int start, int seed, int length) {
        // Builds length plus 3 bytes: the first is seed * 2 + 49, and each next one subtracts
        // encodedBytes[pos], with pos starting at start + 5 because it is incremented before each
        // byte. Each byte becomes one char with a zero high byte.
        int size = length + 3;
        int value = seed * 2 + 49;
        int pos = start + 4;
        byte[] data = encodedBytes;
        byte[] out = new byte[size];
        int last = size - 1;
        int index;
        if (data == null) {
            index = 0;
            value = last - value;
        } else {
            index = 0;
        }
        while (true) {
            pos++;
            out[index] = (byte) value;
            if (index == last) {
                return new String(out, 0);
            }
            index++;
            value -= data[pos];
        }
    }
}
