/*
 * Drives VisaMcomActivity under Robolectric the way a calling app would: a plain host activity
 * calls checkoutWithPayment, the intent it starts is captured, and the activity is built from that
 * intent. Before each test the shared CheckoutState is reset and AccountService is given a VISA
 * credit card ending 4242 with a fixed address, so a test that needs another account or config
 * changes it after that setup. Each test then brings the activity as far through its lifecycle as
 * the case needs and checks the result code and extras it finishes with. Static state such as
 * SessionStore's pending ids lives beyond one activity, which is why the test that touches it
 * clears it in a finally block.
 */
package com.pelvinex.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.pelvinex.checkout.account.AccountService;
import com.pelvinex.checkout.e.SessionStore;
import com.pelvinex.checkout.model.Address;
import com.pelvinex.checkout.model.PaymentInstrument;
import com.pelvinex.checkout.state.CheckoutState;
import com.pelvinex.checkout.utils.Country;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class VisaMcomActivityTest {
   /**
    * The summary test expects this address's postal code and country back, so changing them means
    * changing those assertions.
    */
   private static final Address ADDRESS = new Address("1 Market St", "San Francisco", "94107", "US");

   /** Checks the payment out from a host activity and builds the frame from the intent it started. */
   public static ActivityController<VisaMcomActivity> open(VisaPaymentInfo info) {
      // The host is a plain Activity brought through setup, acting as the screen that asks for the
      // checkout.
      Activity host = Robolectric.buildActivity(Activity.class).setup().get();
      // Going through the library, rather than building the intent by hand, means the activity
      // gets whatever extras the library packs.
      VisaMcomLibrary.getLibrary(host).checkoutWithPayment(info, 1);
      // Robolectric records started activities instead of launching them; if nothing was started
      // for a result, this is null and the test fails with a NullPointerException.
      Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
      // The controller is returned before any lifecycle call. Tests that expect the activity to
      // finish inside onCreate call only create, and the rest call setup.
      return Robolectric.buildActivity(VisaMcomActivity.class, intent);
   }

   /**
    * The merchant ids are fixed, and the key, amount and currency are passed through unchecked, so
    * the validation test can send null and empty values.
    */
   public static VisaPaymentInfo payment(String apiKey, BigDecimal amount, String currency) {
      return new VisaPaymentInfo(new VisaMerchantInfo(apiKey, "m-1", "p-1"), amount, currency);
   }

   /**
    * The valid payment of 12.50 USD gives the amount text the first test expects.
    */
   private static VisaMcomActivity openValid() {
      return open(payment("api-key", new BigDecimal("12.50"), "USD")).setup().get();
   }

   /**
    * The main looper is idled after the click so the dialog's callbacks, and any finish they
    * trigger, have run before the caller asserts.
    */
   private static void click(AlertDialog dialog, int button) {
      dialog.getButton(button).performClick();
      shadowOf(Looper.getMainLooper()).idle();
   }

   @Before
   public void signIn() {
      // The state is reset first so that config set by an earlier test, such as the Canada
      // country, does not leak into this one.
      CheckoutState.reset();
      AccountService.setAccount(new PaymentInstrument("4242",
            new PaymentInstrument.Brand("VISA", PaymentInstrument.Type.CREDIT)), ADDRESS);
   }

   @Test
   public void continueEndsWithTheSummaryOfTheAccountsCard() {
      VisaMcomActivity activity = openValid();
      // The amount view shows the BigDecimal as given, 12.50, followed by the currency code.
      assertEquals("12.50 USD", ((TextView) activity.findViewById(R.id.tv_rc_amount)).getText().toString());
      assertTrue(((TextView) activity.findViewById(R.id.tv_rc_card)).getText().toString().contains("4242"));

      activity.findViewById(R.id.bt_rc_continue).performClick();

      assertTrue(activity.isFinishing());
      assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
      // Every summary field except the encrypted data, the key and the call id comes from the card
      // and address set in signIn. Those three are only checked to be present.
      VisaPaymentSummary summary = shadowOf(activity).getResultIntent().getParcelableExtra(VisaLibrary.PAYMENT_SUMMARY);
      assertEquals("4242", summary.getLastFourDigits());
      assertEquals("VISA", summary.getCardBrand());
      assertEquals("CREDIT", summary.getCardType());
      assertEquals("US", summary.getCountryCode());
      assertEquals("94107", summary.getPostalCode());
      assertNotNull(summary.getEncPaymentData());
      assertNotNull(summary.getEncKey());
      assertNotNull(summary.getCallId());
   }

   @Test
   public void withoutACardContinueFailsThePurchase() {
      // The account keeps its address but has no card. The screen still opens, and the failure
      // shows only when Continue is pressed.
      AccountService.setAccount(null, ADDRESS);
      VisaMcomActivity activity = openValid();

      activity.findViewById(R.id.bt_rc_continue).performClick();

      assertTrue(activity.isFinishing());
      assertEquals(VisaLibrary.RESULT_FAILED, shadowOf(activity).getResultCode());
   }

   @Test
   public void aPaymentWithoutKeyAmountOrCurrencyEndsAt400WithTheValidationText() {
      // Only create is called because the activity is expected to finish during onCreate with code
      // 400, listing all three problems: the null key, the null amount and the empty currency.
      VisaMcomActivity activity = open(payment(null, null, "")).create().get();

      assertTrue(activity.isFinishing());
      assertEquals(400, shadowOf(activity).getResultCode());
      String text = shadowOf(activity).getResultIntent().getStringExtra(VisaLibrary.VALIDATION_RESULTS);
      assertTrue(text, text.contains("API key") && text.contains("amount") && text.contains("currency"));
   }

   @Test
   public void anotherCheckoutStillPendingEndsAt505BeforeTheFrameIsBuilt() {
      // Any id in the static pending set counts as another checkout still running.
      SessionStore.getPendingIds().add("another-checkout");
      try {
         VisaMcomActivity activity = open(payment("api-key", BigDecimal.ONE, "USD")).create().get();

         assertTrue(activity.isFinishing());
         assertEquals(505, shadowOf(activity).getResultCode());
         // A missing fragment holder shows that the activity finished before its layout was set.
         assertNull(activity.findViewById(R.id.vme_main_fragment_holder));
      } finally {
         // The id is cleared even when an assertion fails, or every later test would also end at
         // 505.
         SessionStore.getPendingIds().clear();
      }
   }

   @Test
   public void backAsksToConfirmAndOnlyYesCancels() {
      VisaMcomActivity activity = openValid();

      // Back alone only shows the confirm dialog; the negative button must leave the checkout
      // open.
      activity.onBackPressed();
      click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
      assertFalse(activity.isFinishing());

      activity.onBackPressed();
      click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
      assertTrue(activity.isFinishing());
      assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
   }

   @Test
   public void shutdownShowsItsDialogAndOkFails() {
      VisaMcomActivity activity = openValid();

      // shutdownTheSdk shows a dialog, and the activity finishes only when its positive button is
      // pressed, with RESULT_FAILED.
      activity.shutdownTheSdk();
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      assertTrue(dialog.isShowing());
      click(dialog, DialogInterface.BUTTON_POSITIVE);

      assertEquals(VisaLibrary.RESULT_FAILED, shadowOf(activity).getResultCode());
   }

   @Test
   public void theLocaleFollowsTheUserConfigsCountryAndIsUsWithout() {
      // With no country in the freshly reset user config, the activity falls back to US.
      openValid();
      assertEquals(Country.US, VisaActivity.getCountry());

      // VisaActivity.getCountry is static, so it reports the country of the activity opened last,
      // here Canada.
      CheckoutState.getInstance().getUserConfig().setCountry(Country.CANADA);
      openValid();
      assertEquals(Country.CANADA, VisaActivity.getCountry());
   }

   @Test
   public void aFragmentAddedWhilePausedIsShownOnResume() {
      ActivityController<VisaMcomActivity> controller = open(payment("api-key", BigDecimal.ONE, "USD")).setup();
      // While the activity is paused, the added fragment is held back and the transaction only
      // runs on resume.
      controller.pause();
      Fragment fragment = new Fragment();
      controller.get().addFragmentToView(fragment, true);
      assertFalse(fragment.isAdded());

      controller.resume();
      assertTrue(fragment.isAdded());
   }

   @Test
   public void aDeviceCountryChangedWhileStoppedEndsTheCheckoutButNotTheNextOne() {
      ActivityController<VisaMcomActivity> controller = open(payment("api-key", BigDecimal.ONE, "USD")).setup();
      // The device locale is changed to fr-CA while the activity is stopped, and starting it again
      // is expected to end the checkout.
      controller.pause().stop();
      RuntimeEnvironment.setQualifiers("fr-rCA");

      controller.start();

      assertTrue(controller.get().isFinishing());
      // The finished activity is destroyed before the next one is opened so the two do not
      // overlap.
      controller.pause().stop().destroy();
      // The next checkout starts under yet another locale and still shows its screen. This shows
      // that a change during a checkout's life ends it, not the locale value itself.
      RuntimeEnvironment.setQualifiers("fr-rFR");
      VisaMcomActivity next = openValid();
      assertFalse(next.isFinishing());
      assertNotNull(next.findViewById(R.id.tv_rc_amount));
   }
}
