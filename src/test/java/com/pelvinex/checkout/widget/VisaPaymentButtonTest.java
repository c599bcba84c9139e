/*
 * Checks VisaPaymentButton at mdpi, where one dp is one pixel, so the 154dp minimum width is 154
 * pixels. Building the button from an attribute set with no environment resets
 * DefaultConfigProvider to PRODUCTION. Measuring keeps a 213 to 47 aspect ratio whatever height
 * spec is given, and drawing replaces the AnalyticsTracker singleton.
 */
package com.pelvinex.checkout.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelvinex.checkout.analytics.AnalyticsTracker;
import com.pelvinex.checkout.utils.DefaultConfigProvider;
import com.pelvinex.checkout.utils.VisaEnvironmentConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mdpi")
public class VisaPaymentButtonTest {
   private final Context context = RuntimeEnvironment.getApplication();

   /**
    * An EXACTLY spec fixes the size, so any change to the measured size comes from the button's
    * own rules.
    */
   private static int exactly(int size) {
      return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
   }

   @Test
   public void aButtonWithoutEnvironmentSetsProduction() {
      // The environment is set to SANDBOX first, so the PRODUCTION assertion shows the constructor
      // changed it.
      DefaultConfigProvider.setEnvironment(VisaEnvironmentConfig.SANDBOX);

      new VisaPaymentButton(context, Robolectric.buildAttributeSet().build());

      assertEquals(VisaEnvironmentConfig.PRODUCTION, DefaultConfigProvider.getConfig().getEnvironment());
   }

   @Test
   public void theHeightFollowsTheWidthAt213To47AndTheWidthIsAtLeast154dp() {
      VisaPaymentButton button = new VisaPaymentButton(context);

      // A width of 426 gives a height of 426 × 47 / 213 = 94, and the exact 300 height spec is
      // overridden.
      button.measure(exactly(426), exactly(300));
      assertEquals(426, button.getMeasuredWidth());
      assertEquals(94, button.getMeasuredHeight());

      // A width of 100 is below the minimum, so it is raised to 154, and the height 154 × 47 / 213
      // ≈ 33.98 comes out as 34.
      button.measure(exactly(100), exactly(300));
      assertEquals(154, button.getMeasuredWidth());
      assertEquals(34, button.getMeasuredHeight());

      // With an UNSPECIFIED height spec, the height is still derived from the width: 94.
      button.measure(exactly(426), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      assertEquals(94, button.getMeasuredHeight());
   }

   @Test
   public void drawingOpensAnAnalyticsSession() {
      VisaPaymentButton button = new VisaPaymentButton(context);
      // The instance is taken before drawing so the test can tell whether drawing swapped in a new
      // tracker.
      AnalyticsTracker before = AnalyticsTracker.getInstance();

      // The bitmap is the button's 213 by 47 ratio, at that size in pixels.
      button.draw(new Canvas(Bitmap.createBitmap(213, 47, Bitmap.Config.ARGB_8888)));

      assertNotSame(before, AnalyticsTracker.getInstance());
   }
}
