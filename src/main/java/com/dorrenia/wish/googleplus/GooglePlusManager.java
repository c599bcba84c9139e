/*
 * Singleton that starts the wallet and share flows and routes their answers back. Each start
 * method stores its callback in a field of its own, then launches the outside screen with a
 * distinct request code. The host activity must forward onActivityResult here, which matches the
 * code, clears that field and calls the callback once. Starting the same flow again before its
 * answer replaces the stored callback, so only the newest caller hears back. getWalletClient, by
 * contrast, answers at once from the Play services status.
 */
package com.dorrenia.wish.googleplus;

import android.app.Activity;
import android.content.Intent;

import com.dorrenia.wish.WishApplication;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import java.util.UUID;

/**
 * Google Play services for the app: wallet client, preauthorization, masked and full wallets, and
 * Google+ sharing. Each call starts the outside screen for result; its answer comes back through
 * the activity's onActivityResult to the callback waiting for it.
 */
public class GooglePlusManager {
    /**
     * Distinct codes let onActivityResult tell the five flows apart; they must not match other
     * request codes the host activity uses.
     */
    private static final int REQUEST_CODE_SHARE = 0x2b01;
    private static final int REQUEST_CODE_WALLET_PREAUTHORIZATION = 0x2b02;
    private static final int REQUEST_CODE_MASKED_WALLET = 0x2b03;
    private static final int REQUEST_CODE_CHANGE_MASKED_WALLET = 0x2b04;
    private static final int REQUEST_CODE_FULL_WALLET = 0x2b05;
    /**
     * Created eagerly, so every caller of getInstance shares the same callback fields.
     */
    private static GooglePlusManager instance = new GooglePlusManager();

    /**
     * Each field holds at most one waiting caller for its flow: set by the start method, cleared
     * when the answer comes.
     */
    private ShareIntentCallback shareIntentCallback;
    private WalletPreauthorizationIntentCallback preauthorizationCallback;
    private MaskedWalletIntentCallback maskedWalletCallback;
    private ChangeMaskedWalletIntentCallback changeMaskedWalletCallback;
    private FullWalletIntentCallback fullWalletCallback;

    public interface ShareIntentCallback {
        void onShareSuccess(String id);

        void onShareFailure();
    }

    public interface WalletClientCallback {
        void onWalletClientLoaded(GoogleApiClient client);

        void onWalletClientLoadFailed(int errorCode);
    }

    public interface WalletPreauthorizationIntentCallback {
        void onWalletPreauthorizationResult(boolean preauthorized);

        void onWalletPreauthorizationError(int errorCode);

        void onWalletPreauthorizationCancelled();
    }

    public interface MaskedWalletIntentCallback {
        void onMaskedWalletSuccess(MaskedWallet maskedWallet);

        void onMaskedWalletError(int errorCode);

        void onMaskedWalletCancelled();
    }

    public interface ChangeMaskedWalletIntentCallback {
        void onMaskedWalletChangeSuccess(MaskedWallet maskedWallet);

        void onMaskedWalletChangeError(int errorCode);

        void onMaskedWalletChangeCancelled();
    }

    public interface FullWalletIntentCallback {
        void onFullWalletSuccess(FullWallet fullWallet);

        void onFullWalletError(int errorCode);

        void onFullWalletCancelled();
    }

    public static GooglePlusManager getInstance() {
        return instance;
    }

    /**
     * Checks against the application, so no activity is needed; any status other than SUCCESS
     * gives false.
     */
    public static boolean isGooglePlayServicesAllowed() {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(WishApplication.getAppInstance()) == GooglePlayServicesUtil.SUCCESS;
    }

    public void getWalletClient(Activity activity, WalletClientCallback callback) {
        // When services are not usable, the raw status code goes to the failure callback.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (status == GooglePlayServicesUtil.SUCCESS) {
            callback.onWalletClientLoaded(new GoogleApiClient(activity));
        } else {
            callback.onWalletClientLoadFailed(status);
        }
    }

    public void checkWalletPreauthorization(GoogleApiClient client, WalletPreauthorizationIntentCallback callback) {
        // Stored before the call so the answer can find it.
        this.preauthorizationCallback = callback;
        Wallet.Payments.checkForPreAuthorization(client, REQUEST_CODE_WALLET_PREAUTHORIZATION);
    }

    public void loadMaskedWallet(GoogleApiClient client, MaskedWalletRequest request, MaskedWalletIntentCallback callback) {
        this.maskedWalletCallback = callback;
        Wallet.Payments.loadMaskedWallet(client, request, REQUEST_CODE_MASKED_WALLET);
    }

    public void changeMaskedWallet(GoogleApiClient client, MaskedWallet maskedWallet, ChangeMaskedWalletIntentCallback callback) {
        this.changeMaskedWalletCallback = callback;
        // Only the Google transaction id of the current masked wallet is sent; the merchant
        // transaction id is null.
        Wallet.Payments.changeMaskedWallet(client, maskedWallet.getGoogleTransactionId(), null, REQUEST_CODE_CHANGE_MASKED_WALLET);
    }

    public void loadFullWallet(GoogleApiClient client, FullWalletRequest request, FullWalletIntentCallback callback) {
        this.fullWalletCallback = callback;
        Wallet.Payments.loadFullWallet(client, request, REQUEST_CODE_FULL_WALLET);
    }

    /**
     * Hands a wallet screen's answer to the callback waiting for it: RESULT_OK with the wallet or
     * preauthorization, cancelled, or else an error with the wallet's error code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Read once for all branches; -1 when there is no data or no error extra.
        int errorCode = data != null ? data.getIntExtra(WalletConstants.EXTRA_ERROR_CODE, -1) : -1;
        if (requestCode == REQUEST_CODE_WALLET_PREAUTHORIZATION && this.preauthorizationCallback != null) {
            WalletPreauthorizationIntentCallback callback = this.preauthorizationCallback;
            // Cleared before the call, so a callback that starts the same flow again keeps its new
            // registration, and a repeated answer is ignored.
            this.preauthorizationCallback = null;
            if (resultCode == Activity.RESULT_OK) {
                // OK with no data counts as not preauthorized, not as an error.
                callback.onWalletPreauthorizationResult(data != null && data.getBooleanExtra(WalletConstants.EXTRA_IS_USER_PREAUTHORIZED, false));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onWalletPreauthorizationCancelled();
            } else {
                callback.onWalletPreauthorizationError(errorCode);
            }
        } else if (requestCode == REQUEST_CODE_MASKED_WALLET && this.maskedWalletCallback != null) {
            MaskedWalletIntentCallback callback = this.maskedWalletCallback;
            this.maskedWalletCallback = null;
            // Success needs both RESULT_OK and a wallet; OK with no wallet falls to the error
            // branch, with -1 unless the data holds an error code.
            MaskedWallet maskedWallet = resultCode == Activity.RESULT_OK && data != null ? (MaskedWallet) data.getParcelableExtra(WalletConstants.EXTRA_MASKED_WALLET) : null;
            if (maskedWallet != null) {
                callback.onMaskedWalletSuccess(maskedWallet);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onMaskedWalletCancelled();
            } else {
                callback.onMaskedWalletError(errorCode);
            }
        } else if (requestCode == REQUEST_CODE_CHANGE_MASKED_WALLET && this.changeMaskedWalletCallback != null) {
            ChangeMaskedWalletIntentCallback callback = this.changeMaskedWalletCallback;
            this.changeMaskedWalletCallback = null;
            // Same rule as loading: OK with no wallet is reported as an error, not a cancel.
            MaskedWallet maskedWallet = resultCode == Activity.RESULT_OK && data != null ? (MaskedWallet) data.getParcelableExtra(WalletConstants.EXTRA_MASKED_WALLET) : null;
            if (maskedWallet != null) {
                callback.onMaskedWalletChangeSuccess(maskedWallet);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onMaskedWalletChangeCancelled();
            } else {
                callback.onMaskedWalletChangeError(errorCode);
            }
        } else if (requestCode == REQUEST_CODE_FULL_WALLET && this.fullWalletCallback != null) {
            FullWalletIntentCallback callback = this.fullWalletCallback;
            this.fullWalletCallback = null;
            // OK with no wallet extra goes to the error branch with errorCode as read above.
            FullWallet fullWallet = resultCode == Activity.RESULT_OK && data != null ? (FullWallet) data.getSerializableExtra(WalletConstants.EXTRA_FULL_WALLET) : null;
            if (fullWallet != null) {
                callback.onFullWalletSuccess(fullWallet);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onFullWalletCancelled();
            } else {
                callback.onFullWalletError(errorCode);
            }
        } else if (requestCode == REQUEST_CODE_SHARE && this.shareIntentCallback != null) {
            // A shared post gets a new share id; a closed dialog answers with none.
            ShareIntentCallback callback = this.shareIntentCallback;
            this.shareIntentCallback = null;
            if (resultCode == Activity.RESULT_OK) {
                callback.onShareSuccess(UUID.randomUUID().toString());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onShareSuccess(null);
            } else {
                // Any result other than OK or cancelled, such as a custom code from the share
                // screen, reports failure.
                callback.onShareFailure();
            }
        }
    }

    public void startShareIntent(Activity activity, Intent intent, ShareIntentCallback callback) {
        // Stored first so the answer finds it; a second share started before the first returns
        // replaces this callback.
        this.shareIntentCallback = callback;
        // The activity passed here must forward its onActivityResult to this manager, or the
        // callback is never called.
        activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
    }
}
