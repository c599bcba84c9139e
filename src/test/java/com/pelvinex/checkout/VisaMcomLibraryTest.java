/*
 * Checks that getLibrary throws IllegalArgumentException when its config argument is null, using
 * an activity that is built but never created.
 */
package com.pelvinex.checkout;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VisaMcomLibraryTest {
   @Test(expected = IllegalArgumentException.class)
   public void aNullConfigIsRefused() {
      VisaMcomLibrary.getLibrary(Robolectric.buildActivity(Activity.class).get(), null);
   }
}
