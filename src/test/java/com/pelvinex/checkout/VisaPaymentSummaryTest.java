/*
 * Writes a VisaPaymentSummary with every setter filled into a Parcel and reads it back through
 * CREATOR, expecting each field, including the token date the test never sets, to come back equal.
 */
package com.pelvinex.checkout;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VisaPaymentSummaryTest {
   @Test
   public void parcelRoundTripKeepsEveryField() {
      VisaPaymentSummary summary = new VisaPaymentSummary();
      summary.setCountryCode("US");
      summary.setPostalCode("94107");
      summary.setLastFourDigits("4242");
      summary.setCardBrand("VISA");
      summary.setCardType("CREDIT");
      summary.setEncPaymentData("data");
      summary.setEncKey("key");
      summary.setCallId("call-1");

      Parcel parcel = Parcel.obtain();
      summary.writeToParcel(parcel, 0);
      // The write leaves the parcel's position at its end; rewinding to zero lets CREATOR read the
      // fields from the start.
      parcel.setDataPosition(0);
      VisaPaymentSummary copy = VisaPaymentSummary.CREATOR.createFromParcel(parcel);
      // The copy holds its own field values, so the parcel can be recycled before the assertions.
      parcel.recycle();

      // The token date is never set here, so it is only compared between the original and the
      // copy, whatever value the constructor gives it.
      assertEquals(summary.getTokenReceivedDate(), copy.getTokenReceivedDate());
      assertEquals("US", copy.getCountryCode());
      assertEquals("94107", copy.getPostalCode());
      assertEquals("4242", copy.getLastFourDigits());
      assertEquals("VISA", copy.getCardBrand());
      assertEquals("CREDIT", copy.getCardType());
      assertEquals("data", copy.getEncPaymentData());
      assertEquals("key", copy.getEncKey());
      assertEquals("call-1", copy.getCallId());
   }
}
