package com.dorrenia.wish.googleplus;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;

import java.util.UUID;

/**
 * Google Play services for the app: wallet client, preauthorization, masked and full wallets.
 * Compile-only until the issue on the other ways to pay: Play services are not allowed, no wallet
 * client loads and the wallet calls throw. Google+ sharing starts the outside share dialog; its
 * answer comes back through the activity's onActivityResult.
 */
public class GooglePlusManager {
    private static final int SERVICE_MISSING = 1;
    private static final int REQUEST_CODE_SHARE = 0x2b01;
    private static GooglePlusManager instance = new GooglePlusManager();

    private ShareIntentCallback shareIntentCallback;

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

    public static boolean isGooglePlayServicesAllowed() {
        return false;
    }

    public void getWalletClient(Activity activity, WalletClientCallback callback) {
        callback.onWalletClientLoadFailed(SERVICE_MISSING);
    }

    public void checkWalletPreauthorization(GoogleApiClient client, WalletPreauthorizationIntentCallback callback) {
        throw new UnsupportedOperationException();
    }

    public void loadMaskedWallet(GoogleApiClient client, MaskedWalletRequest request, MaskedWalletIntentCallback callback) {
        throw new UnsupportedOperationException();
    }

    public void changeMaskedWallet(GoogleApiClient client, MaskedWallet maskedWallet, ChangeMaskedWalletIntentCallback callback) {
        throw new UnsupportedOperationException();
    }

    public void loadFullWallet(GoogleApiClient client, FullWalletRequest request, FullWalletIntentCallback callback) {
        throw new UnsupportedOperationException();
    }

    public void startShareIntent(Activity activity, Intent intent, ShareIntentCallback callback) {
        this.shareIntentCallback = callback;
        activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
    }

    /**
     * Hands an outside dialog's answer to the callback waiting for it. A shared post gets a new
     * share id; a closed dialog answers with none.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SHARE || this.shareIntentCallback == null) {
            return;
        }
        ShareIntentCallback callback = this.shareIntentCallback;
        this.shareIntentCallback = null;
        if (resultCode == Activity.RESULT_OK) {
            callback.onShareSuccess(UUID.randomUUID().toString());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onShareSuccess(null);
        } else {
            callback.onShareFailure();
        }
    }
}
