package com.pelvinex.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class VisaMcomLibraryTest {
   @Test
   public void checkoutStoresThePaymentAndStartsTheCheckoutFrameForResult() {
      Activity host = Robolectric.buildActivity(Activity.class).setup().get();
      VisaPaymentInfo info = new VisaPaymentInfo(new VisaMerchantInfo("api-key", "m-1", "p-1"), new BigDecimal("12.50"), "USD");

      VisaMcomLibrary.getLibrary(host).checkoutWithPayment(info, 7);

      ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
      assertEquals(VisaMcomActivity.class.getName(), started.intent.getComponent().getClassName());
      assertEquals(7, started.requestCode);
      assertSame(info, VisaLibrary.getInstance().getPaymentInfo());
   }

   @Test(expected = IllegalArgumentException.class)
   public void aNullConfigIsRefused() {
      VisaMcomLibrary.getLibrary(Robolectric.buildActivity(Activity.class).get(), null);
   }
}
