/*
 * Runs a checkout flow inside one fragment activity. onCreate builds a correlation id and starts
 * error reporting, then checks the OS version and pending ids and validates the payment info. If
 * the info is invalid it returns an error result; otherwise it inflates the layout, registers
 * subscribers, sets the locale, starts profiling and a session timer, and shows the first
 * fragment. Fragments are swapped into one container through addFragmentToView, and a request made
 * while the activity is in the background is cached and replayed in onResume. Cancel, failure,
 * completion, validation errors and a country change on restart all end through exit, which clears
 * session, state and analytics before finish. Static fields share the latest instance, the base
 * context and both locales with static helpers, and strings for extras, service names and locale
 * parts are rebuilt by decode.
 */
package com.pelvinex.checkout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvinex.checkout.bootstrap.SdkBootstrap;
import com.pelvinex.checkout.e.SessionStore;
import com.pelvinex.checkout.fragment.CheckoutFragment;
import com.pelvinex.checkout.fragment.FragmentHost;
import com.pelvinex.checkout.fragment.RcFragment;
import com.pelvinex.checkout.h.AnalyticsSubscriber;
import com.pelvinex.checkout.h.AuxSubscriber;
import com.pelvinex.checkout.helper.CleanupHelper;
import com.pelvinex.checkout.h.ConSubscriber;
import com.pelvinex.checkout.h.DeviceSubscriber;
import com.pelvinex.checkout.reporting.ErrorReporter;
import com.pelvinex.checkout.h.ExitSubscriber;
import com.pelvinex.checkout.h.FragmentSubscriber;
import com.pelvinex.checkout.h.LocaleSubscriber;
import com.pelvinex.checkout.h.NetworkSubscriber;
import com.pelvinex.checkout.h.ProfilingController;
import com.pelvinex.checkout.h.ReviewSubscriber;
import com.pelvinex.checkout.h.SessionManager;
import com.pelvinex.checkout.h.SessionSubscriber;
import com.pelvinex.checkout.h.ThreatMatrixProfiler;
import com.pelvinex.checkout.h.TransactionSubscriber;
import com.pelvinex.checkout.i.CountryStore;
import com.pelvinex.checkout.state.CheckoutState;
import com.pelvinex.checkout.analytics.AnalyticsEvent;
import com.pelvinex.checkout.analytics.AnalyticsTracker;
import com.pelvinex.checkout.l.Language;
import com.pelvinex.checkout.n.PaymentValidator;
import com.pelvinex.checkout.n.ValidationResult;
import com.pelvinex.checkout.intent.PurchaseResult;
import com.pelvinex.checkout.utils.Country;
import com.pelvinex.checkout.utils.DialogFactory;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class VisaActivity extends FragmentActivity implements FragmentHost {

    /**
     * Table of running deltas read only by decode; each call picks a starting value, a read
     * position and a length, so changing any byte changes every string built across it.
     */
    private static final byte[] encodedData = new byte[]{67, 103, 95, -59, -10, 11, -12, 11, -17, -16, 18, 25, -11, -7, 10, 7, -32, 35, -7,
            1, -11, 18, 8, 0, -42, 48, -12, -3, 20, -14, 21, -12, 11, -17, -10, 12, 12, -2, -4, -2, 20, -10, 7, 0, -27,
            20, 15, 3, -8, 9, 0, 4, -11, -1, 12, -6, -68, 14, -12, 36, -11, -1, 12, -6, -68, 73, -6, 19, -82, 68, 6, -6,
            14, -6, -1, 0, -55, -11, 71, 4, 6, -4, 11, -10, 2, 6, -6, -70, 87, -12, 11, -17, -64, 66, 3, 18, -10, 14,
            -12, 12, 6, -74, -13, 84, 2, -4, 4, -12, 0, -67, 68, 13, 7, -6, 7, -1, 8, -88, 27, -25, -18, 2, 14, -9, 15,
            -2, -5, -4, -4, 11, -4, -26, 79, -8, 19, -86, 68, 13, 7, -6, 7, -1, 8, -88, 27, -25, 6, 3, 6, 0, -20, 15,
            -7, 16, -11, 8, -10, 13, 26, -2, 4, 2, 9, -8, -77, 68, 13, 7, -6, 7, -1, 8, -62, -25, -10, 8, 9, -39, 36,
            -41, 34, -4, 2, -25, 27, 21, -22, 14, -13, 18, -13, -67, 1, 84, -10, 8, 9, -60, -25, 10, 50, 0, -43, 32, 3,
            9, -26, 35, -12, 15, 1, -13, 0, -2, 5};
    /**
     * Only read, as an argument to several decode calls, so its value shifts the strings those
     * calls build.
     */
    private static int decodeSeed = 59;

    /**
     * Assigned in the constructor, so getInstance returns the most recently constructed activity;
     * shutdownTheSdk builds its dialog from it.
     */
    private static VisaActivity instance;

    private static final String TAG = VisaActivity.class.getSimpleName();
    /**
     * Set by checkCurrentLocale from the resources configuration, falling back to Locale.US;
     * setLocale(Country) reads its language for Canada.
     */
    public static Locale deviceLocale;
    /**
     * Set by setLocale or lazily by getCurrentLocale; getCountry and getLanguage read it directly
     * and do not fall back when it is null.
     */
    public static Locale locale;
    /**
     * Container id used by the two-argument addFragmentToView; it is only set on the successful
     * path of onCreate.
     */
    protected int fragmentId;
    private LinearLayout mLLProgressBarLoader;
    private LinearLayout mLLTransparentLayout;
    private ImageView mIvNavLeft;
    private FrameLayout mFragmentHolder;
    /**
     * Passed as the popBackStack flags; 0 leaves the named entry itself on the stack and pops only
     * what lies above it.
     */
    static final int POP_BACK_STACK_EXCLUSIVE = 0;
    /**
     * While true, onBackPressed ignores the back key, so the user can't leave a screen during
     * loading.
     */
    private boolean mIsProgressBarVisible = false;
    private static final boolean DEVELOPER_MODE = false;
    private SessionManager mSessionManager;
    private Context mContext;

    /**
     * Holds at most one fragment request made while in the background; a later request overwrites
     * an earlier one before onResume replays it.
     */
    private int mCachedContainerId;
    private Fragment mCachedFragment;
    private boolean mCachedFragmentAddToBackStack;
    /**
     * Static, so the background flag is shared by every instance of this activity, not kept per
     * object.
     */
    private static boolean mIsActivityInBackground;
    /**
     * Base context saved in onCreate and used by initializeSessionTimer to build the
     * SessionManager.
     */
    private static Context sBaseContext;

    /**
     * Default handler for the back arrow; it asks for confirmation instead of leaving straight
     * away.
     */
    private final View.OnClickListener defaultBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            confirmExit();
        }
    };

    public VisaActivity() {
        super();
        instance = this;
    }

    public static VisaActivity getInstance() {
        return instance;
    }


    public static void setVmeBaseContext(Context context) {
        VisaActivity.sBaseContext = context;
    }


    public static Context getVmeBaseContext() {
        return VisaActivity.sBaseContext;
    }

    /**
     * Early returns for the OS check, the pending-id check and failed validation all end through
     * exit without inflating the layout, so the view fields stay null on those paths.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The returned string is discarded; only the call itself runs.
        decode(-encodedData[172], encodedData[10], encodedData[15]);
        setVmeBaseContext(getBaseContext());
        setupCorrelationId();
        ErrorReporter.install();
        ErrorReporter.start();
        super.onCreate(savedInstanceState);
        // Below Honeycomb the activity finishes with OS_VERSION_NOT_SUPPORTED before any analytics
        // or bootstrap work.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            purchaseFailed(VisaLibrary.OS_VERSION_NOT_SUPPORTED);
            return;
        }
        // If pending ids exist and none matches the decoded id, the activity ends with result code
        // 505, like the check above.
        if (!SessionStore.getPendingIds().isEmpty()) {
            List<String> pendingIds = SessionStore.getPendingIds();
            if (!pendingIds.contains(decode(encodedData[23], encodedData[23] | 208, encodedData[84]))) {
                purchaseFailed(505);
                return;
            }
        }
        // START is flushed right away so the event is sent even if a later step ends the activity.
        AnalyticsTracker.getInstance().track(AnalyticsEvent.START);
        AnalyticsTracker.getInstance().flush();

        SdkBootstrap.INSTANCE.initialize(this);

        // Both branches request resize on keyboard display; outside resize mode the keyboard is
        // also kept hidden when the window opens.
        if (CheckoutState.getInstance().isResizeMode()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        // Window features must be requested before setContentView, which Android enforces by
        // throwing otherwise; here the request comes before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        VisaPaymentInfo paymentInfo = VisaLibrary.getInstance().getPaymentInfo();
        ValidationResult result = validate(paymentInfo);
        // Any validation error gives ERROR_VALIDATION_FAILED with the result's string form in an
        // extra, and the activity exits without showing UI.
        boolean isInvalid = !result.getErrors().isEmpty();
        if (isInvalid) {
            Intent intent = new Intent().putExtra(decode(encodedData[69] + 1, encodedData[158], encodedData[28]), result.toString());
            setResult(VisaLibrary.ERROR_VALIDATION_FAILED, intent);
            exit();
        } else {
            setContentView(R.layout.visa_activity);
            fragmentId = R.id.vme_main_fragment_holder;
            mIvNavLeft = (ImageView) findViewById(R.id.iv_main_nav_back);
            mFragmentHolder = (FrameLayout) findViewById(R.id.vme_main_fragment_holder);
            mLLProgressBarLoader = (LinearLayout) findViewById(R.id.ll_progress_bar_container);
            mLLTransparentLayout = (LinearLayout) findViewById(R.id.ll_transparent_layout);
            // The empty listener makes the overlay consume taps, so while the loader shows,
            // touches don't reach the fragment below.
            mLLTransparentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { }
            });
            setNavLeftListener(defaultBackListener);
            // Must run before setLocale(country), because the Canada branch reads deviceLocale's
            // language.
            checkCurrentLocale();
            setModalActivityAndOrientation();
            registerSubscribers();
            CheckoutState appState = CheckoutState.getInstance();
            // A missing country in the user config falls back to Country.US.
            Country country = appState.getUserConfig().getCountry() != null ? appState.getUserConfig()
                    .getCountry() : Country.US;

            VisaActivity.setLocale(country);

            ProfilingController.getInstance().start();
            startThreatMatrixProfiling();
            initializeSessionTimer();
            // Starts the flow with RcFragment on the back stack; popBackToRCFragment finds it by
            // RcFragment.TAG only if that matches the key addFragmentToView picks for it.
            addFragmentToView(new RcFragment(), true);
        }
    }

    private void startThreatMatrixProfiling() {
        if (ThreatMatrixProfiler.getInstance().isEnabled()) {
            ThreatMatrixProfiler.getInstance().start(mContext);
        }
    }

    /**
     * The timer is later reset on touches and back presses, started in onResume and stopped in
     * prepareForBackground.
     */
    public void initializeSessionTimer() {
        mSessionManager = SessionManager.create(getVmeBaseContext());

    }

    @Override
    public void addFragmentToView(Fragment fragment, boolean addToBackStack) {
        addFragmentToView(fragmentId, fragment, addToBackStack);
    }

    public void addFragmentToView(int containerId, Fragment fragment, boolean addToBackStack) {
        addFragmentToView(getSupportFragmentManager(), containerId, fragment, addToBackStack);
    }

    /**
     * CheckoutFragments are tagged with their own key and other fragments with their canonical
     * class name. The same key names the back-stack entry, which lets getFragmentOnTopOfStack look
     * the fragment up by tag.
     */
    public void addFragmentToView(FragmentManager fm, int containerId, Fragment fragment, boolean addToBackStack) {
        // Committing after the state is saved throws IllegalStateException, so while in the
        // background the request is stored and nothing is committed.
        if (mIsActivityInBackground) {
            mCachedContainerId = containerId;
            mCachedFragment = fragment;
            mCachedFragmentAddToBackStack = addToBackStack;
            return;
        }

        FragmentTransaction transaction = fm.beginTransaction();

        String key = (fragment instanceof CheckoutFragment)?
                ((CheckoutFragment) fragment).getFragmentKey() : fragment.getClass().getCanonicalName();

        // An already added fragment isn't pushed again, so re-showing it doesn't create a
        // duplicate back-stack entry.
        if (!fragment.isAdded() && addToBackStack) {
            transaction.addToBackStack(key);
        }
        transaction.replace(containerId, fragment, key);
        transaction.commit();
    }

    /**
     * Locks portrait and lets touches outside the window pass through while the window is still
     * told about them.
     */
    private void setModalActivityAndOrientation() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    }

    public void showAlertDialog(final Context context, final int msgIdentifier, final DialogInterface.OnClickListener leftBtnListener, final DialogInterface.OnClickListener rightBtnListener) {
        showAlertDialog(context, msgIdentifier, leftBtnListener, rightBtnListener, "");
    }

    public void showAlertDialog(final Context context, final int msgIdentifier, final DialogInterface.OnClickListener leftBtnListener, final DialogInterface.OnClickListener rightBtnListener, final String value) {

        // Posted to the UI thread so callers on any thread can show a dialog; setCancelable(false)
        // forces one of the two buttons to be chosen.
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {

                        // The dialog is built with the activity's stored context, not with the
                        // context parameter. A null dialog is skipped.
                        final AlertDialog alertDialog = DialogFactory.createAlertDialog(VisaActivity.this.mContext, msgIdentifier, leftBtnListener, rightBtnListener, value);
                        if (alertDialog != null) {
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    }
                }
        );
    }

    public void setNavLeftListener(View.OnClickListener listener) {
        mIvNavLeft.setOnClickListener(listener);
    }

    public void setNavLeftText(String text, boolean b) {
        mIvNavLeft.setVisibility(View.VISIBLE);
    }

    public void showOrHideLeftNavigation(boolean isVisible) {
        mIvNavLeft.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the UI thread. Showing the loader also raises the tap-absorbing overlay, hides the
     * keyboard and sets the flag that blocks back presses.
     */
    public void setProgressBarLoaderVisibility(final boolean isVisible) {
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible) {
                            mLLProgressBarLoader.setVisibility(View.VISIBLE);
                            mLLTransparentLayout.setVisibility(View.VISIBLE);
                            mLLTransparentLayout.bringToFront();
                            showOrHideKeyboard(mFragmentHolder, false);
                            mIsProgressBarVisible = true;
                        } else {
                            mLLProgressBarLoader.setVisibility(View.GONE);
                            mLLTransparentLayout.setVisibility(View.GONE);
                            mIsProgressBarVisible = false;
                        }
                    }
                }
        );
    }

    public void showOrHideKeyboard(final View mView, final boolean isVisible) {

        decode(encodedData[93], 169, encodedData[11]);
        // The system service name comes from decode; a null manager skips both show and hide.
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(decode(decodeSeed - 3, 141, encodedData[5]));
        if (inputManager != null) {
            if (isVisible) {
                inputManager.showSoftInput(mView, 0);
            } else {
                // Hiding needs the view's window token, so a null view does nothing; the show path
                // passes the view as given.
                if (mView != null) {
                    inputManager.hideSoftInputFromWindow(mView.getWindowToken(), 0);
                }
            }
        }

    }

    public void confirmExit() {

        // The left button only dismisses the dialog and leaves the flow running.
        DialogInterface.OnClickListener leftBtnListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }//nothing to do in no case
        };
        // The right button records CANCELLED and then ends with RESULT_CANCELED through
        // purchaseCancelled.
        DialogInterface.OnClickListener rightBtnListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsTracker.getInstance().track(AnalyticsEvent.CANCELLED);
                purchaseCancelled();

            }
        };

        // Uses the stored activity context; the number is passed unchanged to DialogFactory as the
        // message identifier.
        showAlertDialog(mContext, 987650, leftBtnListener, rightBtnListener);
    }

    public void purchaseCancelled() {
        purchaseFailed(VisaLibrary.RESULT_CANCELED);
    }

    public void purchaseFailed(int errorCode) {
        // The result is set before exit because finish delivers whatever result is current at that
        // point.
        setResult(errorCode);
        exit();
    }

    /**
     * Each summary field is filled only when its source object is present. A null purchaseResult
     * still returns RESULT_OK, carrying an empty summary.
     */
    public void purchaseCompleted(PurchaseResult purchaseResult) {
        AnalyticsTracker.getInstance().track(AnalyticsEvent.COMPLETED);
        VisaPaymentSummary visaPaymentSummary = new VisaPaymentSummary();
        if (purchaseResult != null) {

            if (purchaseResult.getAddress() != null) {
                visaPaymentSummary.setCountryCode(purchaseResult.getAddress().getCountryCode());
                visaPaymentSummary.setPostalCode(purchaseResult.getAddress().getPostalCode());
            }
            if (purchaseResult.getCard() != null) {
                visaPaymentSummary.setLastFourDigits(purchaseResult.getCard().getLastFour());
                if (purchaseResult.getCard().getBrand() != null) {
                    visaPaymentSummary.setCardBrand(purchaseResult.getCard().getBrand().getName());
                    if (purchaseResult.getCard().getBrand().getType() != null) {
                        visaPaymentSummary.setCardType(purchaseResult.getCard().getBrand().getType().getName());
                    }
                }
            }
            visaPaymentSummary.setEncPaymentData(purchaseResult.getEncPaymentData());
            visaPaymentSummary.setEncKey(purchaseResult.getEncKey());

            // The call id comes from the session's current transaction rather than from
            // purchaseResult.
            visaPaymentSummary.setCallId(CheckoutState.getInstance().getSession().getTransaction().getCallId());

        }
        Intent intent = new Intent().putExtra(decode(encodedData[69] + 1, encodedData[19], -encodedData[8]), visaPaymentSummary);
        setResult(Activity.RESULT_OK, intent);
        exit();
    }


    /**
     * Falls back to Locale.US when resources, configuration or its locale is missing.
     */
    public void checkCurrentLocale() {
        Resources resources = getResources();
        if (resources != null) {
            Configuration config = resources.getConfiguration();
            if (config != null && config.locale != null) {
                deviceLocale = config.locale;
            } else {
                deviceLocale = Locale.US;
            }
        } else {
            deviceLocale = Locale.US;
        }

    }

    /**
     * Copies deviceLocale on first use; if deviceLocale is still null, null is returned and the
     * copy is tried again on the next call.
     */
    public static Locale getCurrentLocale() {
        if (locale == null) {
            try {

                locale = deviceLocale;
            } catch (Exception ex) {

                locale = Locale.US;
            }
        }
        return locale;
    }

    public static Country getCountry() {
        // The built StringBuilder is discarded; the result comes only from Country.fromLocale of
        // the static locale.
        new StringBuilder().append(decode(decodeSeed, 46, encodedData[22])).append(VisaActivity.locale);
        return Country.fromLocale(VisaActivity.locale);
    }

    /**
     * Maps the device locale's language code through Language.fromCode.
     */
    public static Language getDeviceLocaleLanguage() {
        return Language.fromCode(deviceLocale.getLanguage());
    }

    public static Language getLanguage() {
        return Language.fromCode(VisaActivity.locale.getLanguage());
    }

    public static void setLocale(final Country country) {
        switch (country) {
            case US:
                setLocale(Locale.US);
                break;
            case CANADA:
                // Canada uses CANADA_FRENCH when the device language contains the decoded
                // substring, and CANADA otherwise.
                if (deviceLocale.getLanguage().contains(decode(53, 152, encodedData[19]))) {
                    setLocale(Locale.CANADA_FRENCH);
                } else {
                    setLocale(Locale.CANADA);
                }
                break;
            case OTHER:
                // Language and country for OTHER both come from decode; any value not handled
                // above throws with a decoded prefix followed by the country.
                setLocale(new Locale(decode(52, 194, encodedData[19]), decode(encodedData[153], encodedData[11], encodedData[19])));
                break;
            default:
                throw new IllegalArgumentException(decode(encodedData[59], 153, encodedData[153]) + country);
        }
    }

    public static void setLocale(final Locale newLocale) {
        VisaActivity.locale = newLocale;
    }

    public void exit() {
        // Tears down the session timer, checkout state and stored tokens, then stops profiling and
        // runs the cleanup helpers before finish.
        SessionManager.destroy();
        CheckoutState.reset();
        SessionStore.setSessionToken(null);
        SessionStore.setCorrelationId(null);
        ThreatMatrixProfiler.getInstance().stop();
        CleanupHelper.cleanup();
        CleanupHelper.clear();
        if (mFragmentHolder != null) {
            showOrHideKeyboard(mFragmentHolder, false);
        }
        // Analytics failures are swallowed, so finish is still reached if tracking throws.
        try {
            AnalyticsTracker.getInstance().track(AnalyticsEvent.EXIT);
            AnalyticsTracker.getInstance().pause();
            AnalyticsTracker.getInstance().flush();

        } catch (Exception ex) {

        }
        finish();
    }

    private ValidationResult validate(VisaPaymentInfo paymentInfo) {
        VisaPaymentInfo payment = CheckoutState.getPaymentInfo();

        return PaymentValidator.validate(payment);
    }

    /**
     * Registration order is kept as shown; CleanupHelper.cleanup runs between the review and
     * analytics registrations.
     */
    private void registerSubscribers() {
        ExitSubscriber.register();
        NetworkSubscriber.register();
        SessionSubscriber.register();
        DeviceSubscriber.register();
        ConSubscriber.register();
        TransactionSubscriber.register();
        ReviewSubscriber.register();
        CleanupHelper.cleanup();
        AnalyticsSubscriber.register();
        AuxSubscriber.register();
        FragmentSubscriber.register();
        LocaleSubscriber.register();

    }

    /**
     * Returns null when the back stack is empty or no fragment carries the top entry's name as its
     * tag.
     */
    public Fragment getFragmentOnTopOfStack() {
        Fragment result = null;

        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();

        if (backStackEntryCount != 0) {
            String backStackFragmentKey = getSupportFragmentManager().getBackStackEntryAt(backStackEntryCount - 1).getName();
            result = getSupportFragmentManager().findFragmentByTag(backStackFragmentKey);
        }
        return result;
    }

    public void performBackPressedAndReload() {
        // Calls the framework back handling directly, bypassing this class's override, and then
        // calls onResume on the new top fragment so it refreshes.
        super.onBackPressed();
        Fragment backFragment = getFragmentOnTopOfStack();

        if (backFragment != null) {
            backFragment.onResume();
        }
    }

    public void popBackOnce() {
        getSupportFragmentManager().popBackStack();
    }

    public void popBackToRCFragment() {
        // Pops everything above the RcFragment entry and leaves it on top, because the flags value
        // is 0.
        getSupportFragmentManager().popBackStack(RcFragment.TAG, POP_BACK_STACK_EXCLUSIVE);
    }

    public void popTillThisFragment(CheckoutFragment fragment) {
        // Pops to the fragment's own key, leaving that fragment visible.
        getSupportFragmentManager().popBackStack(fragment.getFragmentKey(), POP_BACK_STACK_EXCLUSIVE);
    }

    @Override
    public void onBackPressed() {
        // Does nothing while the loader shows or the back stack is empty. A CheckoutFragment
        // handles back itself, and any other fragment leads to the exit confirmation.
        if (!mIsProgressBarVisible) {
            mSessionManager.resetTimer();
            Fragment fragmentInView = getFragmentOnTopOfStack();
            if (fragmentInView != null) {
                if (fragmentInView instanceof CheckoutFragment) {
                    decode(encodedData[111], 195, encodedData[111]);
                    ((CheckoutFragment) fragmentInView).handleBack();
                } else {
                    confirmExit();
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN resets the session timer, once per gesture; the event is still
        // dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mSessionManager.resetTimer();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().resume();
        checkCurrentLocale();
        mSessionManager.startTimer();
        // The flag is cleared before replaying, otherwise addFragmentToView would cache the
        // request again instead of committing it.
        mIsActivityInBackground = false;
        restoreCachedFragment();
    }

    /**
     * The cache is emptied even when nothing was stored, so a request is never replayed twice.
     */
    private void restoreCachedFragment() {
        if(mCachedFragment != null) {
            addFragmentToView(mCachedContainerId, mCachedFragment, mCachedFragmentAddToBackStack);
        }

        mCachedContainerId = 0;
        mCachedFragment = null;
        mCachedFragmentAddToBackStack = false;
    }

    @Override
    protected void onPause() {
        // Runs in both onPause and onStop; the steps can repeat without changing the outcome.
        prepareForBackground();
        super.onPause();
    }

    @Override
    protected void onStop() {
        prepareForBackground();
        super.onStop();
        // Saves the system locale so onStart can detect a region change made while the activity
        // was stopped.
        Locale systemLocale = getResources().getConfiguration().locale;
        CountryStore.storeCountry(systemLocale);
    }

    @Override
    protected void onStart() {
        super.onStart();
        String storedCountry = CountryStore.getStoredCountry();
        String currentCountry = getResources().getConfiguration().locale.getCountry();
        // An empty stored value, as before any stop, skips the check; for example a stored "US"
        // against a current "CA" ends the flow.
        if (!TextUtils.isEmpty(storedCountry) && !storedCountry.equals(currentCountry)) {
            decode(encodedData[118], encodedData[118] << 1, decodeSeed + 2);
            decode(encodedData[14], encodedData[14] | 0x74, encodedData[46]);
            exit();
        }
    }

    /**
     * Pauses and flushes analytics, stops the session timer and hides the keyboard. It sets the
     * flag that makes addFragmentToView cache requests.
     */
    private void prepareForBackground() {
        AnalyticsTracker.getInstance().pause();
        AnalyticsTracker.getInstance().flush();
        mSessionManager.stopTimer();
        if (mFragmentHolder != null) {
            showOrHideKeyboard(mFragmentHolder, false);
        }
        mIsActivityInBackground = true;
    }


    /**
     * Thread and VM policies that only log violations: network or custom slow calls on the thread,
     * and leaked SQLite objects, closables and activities.
     */
    private void setupStrictMode() {

            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectNetwork()
                    .detectCustomSlowCalls()
                    .penaltyLog()
                .build());

            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .detectActivityLeaks()
                    .penaltyLog()
                .build());

    }


    private void setupCorrelationId() {
        // Builds a UUID, then a separator, then a Settings.Secure value named by decode, then a
        // separator and a decoded device-class marker; the result is stored in SessionStore.
        String separator = decode(46, 169, encodedData[23]);
        String correlationId = UUID.randomUUID().toString();
        String androidId = Settings.Secure.getString(getBaseContext().getContentResolver(), decode(encodedData[25], (encodedData[25] | 69), encodedData[49]));

        correlationId += separator + androidId;

        if (isTablet(getBaseContext())) {
            correlationId += separator + decode(encodedData[17], (encodedData[17] | 80), encodedData[84]);
        } else {
            correlationId = correlationId + separator + decode(encodedData[118] + 1, encodedData[53], encodedData[84]);

        }
        SessionStore.setCorrelationId(correlationId);
    }

    private static boolean isTablet(Context context) {
        // Masks screenLayout to its size bits; LARGE (3) or XLARGE (4) counts as tablet, NORMAL
        // (2) does not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void shutdownTheSdk() {
        final VisaActivity instance = VisaActivity.getInstance();
        try {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The dialog uses the static instance for its resources, while OK
                            // fails through this activity with RESULT_FAILED.
                            new AlertDialog.Builder(instance)
                                    .setTitle(instance.getResources().getString(R.string.error_something_went_wrong_title))
                                    .setMessage(instance.getResources().getString(R.string.error_internal_error_caused_sdk_exit))
                                    .setPositiveButton(instance.getResources().getString(R.string.bt_okay),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    VisaActivity.this.purchaseFailed(VisaLibrary.RESULT_FAILED);

                                                }
                                            }).show();
                        }
                    }
            );
        } catch (Throwable t) {
            // If posting the dialog throws, the flow fails at once with the same result code.
            purchaseFailed(VisaLibrary.RESULT_FAILED);
        }
    }

    // Rebuilds a string from the running-delta table above
    private static String decode(int start, int offset, int length) {
        // Produces length+1 bytes. The first is start+49, and each next byte adds table[index]-1
        // to the previous one, with index starting at offset+5. For length 1 the bytes are
        // start+49 and table[offset+5]+start+48.
        int index = offset + 4;
        int value = start + 49;
        int size = length + 1;
        byte[] data = encodedData;
        byte[] buffer = new byte[size];
        int last = size - 1;
        int pos;
        if (data == null) {
            pos = -1;
            value = last + index - 1;
        } else {
            pos = -1;
        }
        while (true) {
            index++;
            pos++;
            // The cast keeps the low 8 bits, so the running sum wraps modulo 256.
            buffer[pos] = (byte) value;
            if (pos == last) {
                // The hibyte constructor makes each byte one char with high byte 0; the string is
                // interned.
                return new String(buffer, 0).intern();
            }
            value = data[index] + value - 1;
        }
    }

}
