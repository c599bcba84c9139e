/*
 * Sends to picked Google Plus friends in batches of up to ten through the Google Plus share
 * dialog, leaving the server request for each batch to subclasses. onFriendsPicked resets the
 * shared state and opens the first dialog; a share that returns an id leads to sendWishRequest,
 * and the subclass then calls startNextDialogOnMainThread with a null id, which advances
 * startIndex and opens the next batch or reports completion. The startIndex, sent, credit and
 * rewardId fields carry state across these steps, and cancelRequests clears rootActivity so every
 * later guarded step does nothing.
 */
package com.dorrenia.wish.friends.providers.googleplus;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorrenia.wish.api.data.WishCredit;
import com.dorrenia.wish.api.data.WishUser;
import com.dorrenia.wish.friends.providers.FriendPickerProviderManager;
import com.dorrenia.wish.friends.providers.FriendPickerUiProvider;
import com.dorrenia.wish.googleplus.GooglePlusManager;
import com.dorrenia.wish.ui.activity.root.RootActivity;
import com.dorrenia.wish.user.LoggedInUser;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class GooglePlusFriendPickerManager implements FriendPickerProviderManager<String, WishUser> {
    /**
     * Batch size; with 23 picked ids the dialogs cover indexes 0-9, 10-19 and 20-22, and then
     * startIndex reaches 30 and the run completes.
     */
    private static final int MAX_USERS_PER_REQUEST = 10;

    protected RootActivity rootActivity;
    protected FriendPickerUiProvider uiProvider;
    /**
     * Index of the first id in the current batch; it only grows within one pick and is reset to 0
     * by onFriendsPicked.
     */
    protected int startIndex;
    protected Handler handler;
    protected ArrayList<String> sent;
    protected WishCredit credit;
    protected String rewardId;

    public GooglePlusFriendPickerManager(RootActivity rootActivity, FriendPickerUiProvider uiProvider) {
        this.rootActivity = rootActivity;
        this.uiProvider = uiProvider;
        // A Handler is created only when the constructing thread has a Looper; without one, every
        // OnMainThread method calls its target directly on the calling thread.
        if (Looper.myLooper() != null) {
            this.handler = new Handler();
        }
        this.sent = new ArrayList<String>();
        this.startIndex = 0;
    }

    protected abstract String getRequestUrl();

    protected abstract String getRequestMessage();

    protected abstract void sendWishRequest(ArrayList<String> googleIds,
                                            ArrayList<String> sentGoogleIds,
                                            HashMap<String, WishUser> pickerContext);

    protected void showGooglePlusDialog(final ArrayList<String> googleIds, final HashMap<String, WishUser> pickerContext) {
        if (googleIds == null || this.rootActivity == null) {
            return;
        }

        final ArrayList<String> sentGoogleIds = new ArrayList<String>();
        final ArrayList<Person> sentPersons = new ArrayList<Person>();
        if (startIndex < googleIds.size()) {
            int endIndex = Math.min(startIndex + MAX_USERS_PER_REQUEST, googleIds.size());
            // Every id in the batch is counted in sentGoogleIds, but only users found in the
            // picker context with a name become share recipients.
            for (int i = startIndex; i < endIndex; i++) {
                String googleId = googleIds.get(i);
                sentGoogleIds.add(googleId);

                WishUser user = pickerContext.get(googleId);
                if (user != null) {
                    if (user.getName() != null) {
                        Person person = PlusShare.createPerson(googleId, user.getName());
                        sentPersons.add(person);
                    }
                }
            }
        }

        PlusShare.Builder builder = new PlusShare.Builder(this.rootActivity);
        builder.setContentUrl(Uri.parse(getRequestUrl()));
        builder.setText(getRequestMessage());
        builder.setType("text/plain");
        builder.setRecipients(sentPersons);

        try {
            GooglePlusManager
                    .getInstance()
                    .startShareIntent(this.rootActivity, builder.getIntent(),
                            new GooglePlusManager.ShareIntentCallback() {
                                @Override
                                public void onShareSuccess(String id) {
                                    // A success with a null id ends the flow here: no next batch,
                                    // completion or error is triggered.
                                    if (id != null) {
                                        // the user actually did something
                                        startNextDialogOnMainThread(googleIds, sentGoogleIds, pickerContext, id);
                                    }
                                }

                                @Override
                                public void onShareFailure() {
                                    alertErrorOnMainThread();
                                }
                            });
        } catch (Throwable t) {
            // starting the share intent can throw from inside Play services; fail without an error dialog
            alertSilentErrorOnMainThread();
        }
    }

    /**
     * Runs startNextDialog through the handler when there is one, so share and service callbacks
     * continue on the handler's thread; after cancelRequests nothing is scheduled.
     */
    protected void startNextDialogOnMainThread(final ArrayList<String> googleIds, final ArrayList<String> sentGoogleIds,
                                               final HashMap<String, WishUser> pickerContext, final String id) {
        if (this.rootActivity != null) {
            if (this.handler != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startNextDialog(googleIds, sentGoogleIds, pickerContext, id);
                    }
                });
            } else {
                startNextDialog(googleIds, sentGoogleIds, pickerContext, id);
            }

        }
    }

    protected void startNextDialog(ArrayList<String> googleIds, ArrayList<String> sentGoogleIds,
                                   HashMap<String, WishUser> pickerContext, String id) {
        if (this.rootActivity != null) {
            // The spinner is hidden before either branch, which covers a subclass that showed it
            // while its request ran.
            uiProvider.hideLoadingSpinner();

            if (id != null) {
                // they actually did something.
                // need to make a request to server.
                sendWishRequest(googleIds, sentGoogleIds, pickerContext);
            } else {
                // no share id: move on to the next batch

                startIndex += MAX_USERS_PER_REQUEST;
                // startIndex was already advanced, so this test checks whether another batch
                // remains.
                if (startIndex < googleIds.size()) {
                    showGooglePlusDialog(googleIds, pickerContext);
                } else {
                    alertCompleteOnMainThread();
                }
            }
        }
    }

    protected void alertCompleteOnMainThread() {
        if (handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    onComplete();
                }
            });
        } else {
            onComplete();
        }
    }

    protected void onComplete() {
        if (this.rootActivity != null) {
            // Reports the number of ids counted as sent across all batches of this pick, together
            // with rewardId and credit as they stand.
            uiProvider.onSendComplete(sent.size(), this.rewardId, this.credit);
        }
    }

    protected void alertErrorOnMainThread() {
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    onError();
                }
            });
        } else {
            onError();
        }
    }

    protected void onError() {
        if (this.rootActivity != null) {
            uiProvider.hideLoadingSpinner();
            uiProvider.onError();
        }
    }

    protected void alertSilentErrorOnMainThread() {
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    onSilentError();
                }
            });
        } else {
            onSilentError();
        }
    }

    protected void onSilentError() {
        if (this.rootActivity != null) {
            // A silent error only hides the spinner, with no error dialog.
            uiProvider.hideLoadingSpinner();
        }
    }

    @Override
    public void cancelRequests() {
        // Once rootActivity is null, every guarded step above returns without touching uiProvider,
        // so late share or service callbacks do nothing.
        this.rootActivity = null;
        this.uiProvider = null;
    }

    @Override
    public void onFriendsPicked(ArrayList<String> picked, int totalCount, HashMap<String, WishUser> pickerContext) {
        // reset
        this.startIndex = 0;
        // Clearing sent matters because onComplete reports its size as the total for this pick.
        this.sent.clear();
        this.credit = null;
        this.rewardId = null;

        // Drops the current user's own Google id, if present, from the picked list; only the first
        // match is removed, and the caller's list is changed in place.
        if (LoggedInUser.getInstance().isLoggedIn()) {
            String googleId = LoggedInUser.getInstance().getCurrentUser().getGoogleId();
            if (googleId != null) {
                for (int i = 0; i < picked.size(); i++) {
                    if (picked.get(i).equals(googleId)) {
                        picked.remove(i);
                        break;
                    }
                }
            }
        }

        // When nothing is left, no dialog opens and no completion is reported.
        if (picked.size() > 0) {
            showGooglePlusDialog(picked, pickerContext);
        }
    }
}
