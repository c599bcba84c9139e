/*
 * Opens a checkout through VisaMcomActivityTest's helpers, adds an AddressSuggestionItemFragment
 * row for an address, and taps it. The test expects that address object to become CheckoutState's
 * address, tagged with the source that matches the row's mode, with the row removed and the
 * progress container shown. Each tap goes through the main looper so the fragment transactions and
 * click effects have run before anything is checked.
 */
package com.pelvinex.checkout.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaMcomActivity;
import com.pelvinex.checkout.VisaMcomActivityTest;
import com.pelvinex.checkout.model.Address;
import com.pelvinex.checkout.model.AddressSource;
import com.pelvinex.checkout.state.CheckoutState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class AddressSuggestionItemFragmentTest {
   /**
    * Each call adds a fresh row in the given mode, so the same activity can tap a SUGGESTION row
    * and then an ENTERED one.
    */
   private static AddressSuggestionItemFragment clickRow(VisaMcomActivity activity, Address address, AddressSuggestionItemFragment.Mode mode) {
      AddressSuggestionItemFragment row = new AddressSuggestionItemFragment(address, mode);
      activity.addFragmentToView(row, true);
      // The add is committed on the main looper; without idling, the row has no view to click yet.
      shadowOf(Looper.getMainLooper()).idle();
      // The support library wraps a fragment's own view in a frame.
      ((ViewGroup) row.getView()).getChildAt(0).performClick();
      // Idling again lets the click's dismissal and loader change take effect before the caller
      // asserts.
      shadowOf(Looper.getMainLooper()).idle();
      return row;
   }

   @Test
   public void aClickStoresTheRowsAddressWithItsSourceDismissesAndShowsTheLoader() {
      VisaMcomActivity activity = VisaMcomActivityTest.open(VisaMcomActivityTest.payment("api-key", BigDecimal.TEN, "USD")).setup().get();
      Address suggested = new Address("1 Market St", "San Francisco", "94105", "US");

      AddressSuggestionItemFragment row = clickRow(activity, suggested, AddressSuggestionItemFragment.Mode.SUGGESTION);

      // assertSame expects the very Address object the row was built with, so the source set on it
      // is visible through the caller's reference.
      assertSame(suggested, CheckoutState.getInstance().getAddress());
      assertEquals(AddressSource.SUGGESTED, suggested.getSource());
      assertFalse(row.isAdded());
      assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_progress_bar_container).getVisibility());

      Address entered = new Address("1 Market Street", "San Francisco", "94105", "US");
      // The second tap uses a differently spelled street to check that ENTERED mode tags its own
      // address as ENTERED.
      clickRow(activity, entered, AddressSuggestionItemFragment.Mode.ENTERED);
      assertEquals(AddressSource.ENTERED, entered.getSource());
   }
}
