/*
 * Exercises two text widgets in a created Activity. ClearableEditText shows a right-hand clear
 * icon only once text is prepopulated. A tap at the icon's end of the field empties the text,
 * calls the listener and hides the icon, while a tap elsewhere leaves the text alone.
 * CapitalizedEditText upper-cases letters added to its text and leaves digits as they are.
 */
package com.pelvinex.checkout.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearableEditTextTest {
   /**
    * JUnit makes a new test instance for each test, so each one gets its own fresh activity.
    */
   private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

   @Test
   public void theClearIconShowsOnPrepopulatedTextAndATapOnItEmptiesTheField() {
      ClearableEditText field = new ClearableEditText(activity, "Postal code");
      // The callbacks record into one-element arrays because a lambda can only capture effectively
      // final locals.
      final boolean[] cleared = {false};
      final boolean[] touched = {false};
      field.setListener(() -> cleared[0] = true);
      field.setOnTouchListener((v, event) -> touched[0] = true);
      // Laying out at 300 by 60 gives the field a real width, so the touch x coordinates fall
      // either near its left edge or at its right-hand icon.
      field.layout(0, 0, 300, 60);
      // Index 2 of getCompoundDrawables is the right-hand drawable, which stays null until text is
      // prepopulated.
      assertNull(field.getCompoundDrawables()[2]);

      field.setPrePopulatedText(true, "94107");
      assertNotNull(field.getCompoundDrawables()[2]);
      // A tap at x 10 still reaches the app's own touch listener but must not clear the text.
      field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 30, 0));
      assertTrue(touched[0]);
      assertEquals("94107", field.getText().toString());

      // At x 299, at the right edge where the icon sits, the tap empties the text, calls the
      // listener and removes the icon.
      field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 299, 30, 0));
      assertEquals("", field.getText().toString());
      assertTrue(cleared[0]);
      assertNull(field.getCompoundDrawables()[2]);
   }

   @Test
   public void capitalizedEditTextUpperCasesWhatIsTyped() {
      CapitalizedEditText field = new CapitalizedEditText(activity);

      // The text is appended through the Editable rather than typed, and it is still upper-cased.
      field.getText().append("ab1c");

      assertEquals("AB1C", field.getText().toString());
   }
}
