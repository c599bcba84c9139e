/*
 * Tests the Google+ pickers, which send to all visible people through the Google+ share activity
 * in batches of at most ten, leaving out the user's own id. Each share dialog is played by taking
 * the next intent started for a result and feeding a result back. RESULT_OK confirms a batch,
 * while RESULT_CANCELED ends the flow with no server call. Invite batches go to "invite-users" and
 * feed batches to "recommend-feed"; after each report comes the next dialog or the final message.
 */
package com.dorrenia.wish.friends.providers.googleplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorrenia.wish.AppTestBase;
import com.dorrenia.wish.R;
import com.dorrenia.wish.friends.providers.FriendPickerProvider;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class GooglePlusFriendPickerTest extends AppTestBase {
    /**
     * The user's own Google id, then eleven friends: two share dialogs.
     */
    @Before
    public void setPeople() {
        List<Person> people = new ArrayList<>();
        people.add(PlusShare.createPerson("g-ana", "Ana Souza"));
        for (int i = 1; i <= 11; i++) {
            people.add(PlusShare.createPerson("g-" + i, "Friend " + i));
        }
        People.setVisiblePeople(people);
    }

    private void sendToAll(FriendPickerProvider<?, ?> provider) {
        activity().setContentFragment(provider.getPickerFragment(), false);
        click(R.id.friend_picker_send_all);
    }

    /**
     * Plays the outside share dialog: answers the one the app started.
     */
    private void answerShareDialog(int resultCode) {
        // Taking the intent removes it from the queue, so each call answers exactly one dialog.
        ShadowActivity.IntentForResult share = shadowOf(activity()).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.plus.action.SHARE", share.intent.getAction());
        shadowOf(activity()).receiveResult(share.intent, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shareDialogShown() {
        // Peeking leaves the intent queued, so this check answers nothing.
        return shadowOf(activity()).peekNextStartedActivityForResult() != null;
    }

    @Test
    public void invitingSharesInBatchesOfTenWithoutTheOwnIdAndReportsEachConfirmedBatch() throws Exception {
        launch();
        sendToAll(new GooglePlusInviteFriendPickerProvider(activity(), GooglePlusFriendPickerInviteManager.INVITE_SOURCE));
        answerShareDialog(Activity.RESULT_OK);
        // Waits for both the first batch's report and the second dialog.
        waitUntil("the first batch", () -> received("invite-users").size() == 1 && shareDialogShown());
        answerShareDialog(Activity.RESULT_OK);

        waitUntil("the total", () -> received("invite-users").size() == 2 && dialogMessage() != null);
        // 11 comes from ten ids in the first batch plus one in the second.
        assertEquals("Invitations sent: 11", dialogMessage());
        assertFalse(shareDialogShown());
        JSONArray first = new JSONArray(received("invite-users").get(0).get("google_ids"));
        assertEquals(10, first.length());
        // The first batch starts at g-1, so the user's own g-ana was left out.
        assertEquals("g-1", first.get(0));
        assertEquals("[\"g-11\"]", received("invite-users").get(1).get("google_ids"));
        // The provider built with INVITE_SOURCE reports it as "23".
        assertEquals("23", received("invite-users").get(1).get("invite_source"));
    }

    @Test
    public void aClosedShareDialogStopsTheFlow() {
        launch();
        sendToAll(new GooglePlusInviteFriendPickerProvider(activity(), GooglePlusFriendPickerInviteManager.INVITE_SOURCE));
        answerShareDialog(Activity.RESULT_CANCELED);

        assertFalse(shareDialogShown());
        assertTrue(received("invite-users").isEmpty());
        assertNull(dialogMessage());
    }

    @Test
    public void recommendingAFeedSendsEachConfirmedBatchToTheServerBeforeTheNextDialog() {
        launch();
        sendToAll(new GooglePlusRecommendFeedFriendPickerProvider(activity(), "watches", "See these watches"));
        // The server holds its answer while the spinner is checked.
        synchronized (server) {
            answerShareDialog(Activity.RESULT_OK);
            assertTrue(visible(R.id.friend_picker_loading));
            // While the server is held, no second dialog has started, because the next batch
            // follows the server's answer.
            assertFalse(shareDialogShown());
        }

        waitUntil("the second dialog", () -> shareDialogShown());
        // The second dialog opens only after the first batch has reached the server.
        assertEquals(1, received("recommend-feed").size());
        assertEquals("watches", received("recommend-feed").get(0).get("feed_tag"));
        answerShareDialog(Activity.RESULT_OK);
        waitUntil("the success", () -> dialogMessage() != null);
        // The message counts credits for all eleven friends, across both batches.
        assertEquals("Thanks for sharing! You earned 11 credits.", dialogMessage());
        assertEquals("[\"g-11\"]", received("recommend-feed").get(1).get("google_ids"));
    }

    @Test
    public void aServerFailureShowsTheErrorAndStopsTheFeedFlow() {
        launch();
        // This test expects the server to refuse the first "gadgets" batch.
        sendToAll(new GooglePlusRecommendFeedFriendPickerProvider(activity(), "gadgets", "See these gadgets"));
        answerShareDialog(Activity.RESULT_OK);

        waitUntil("the error", () -> dialogMessage() != null);
        assertEquals("We couldn't share with your friends. Please try again.", dialogMessage());
        assertFalse(visible(R.id.friend_picker_loading));
        // The remaining batch of one never gets a dialog after the error.
        assertFalse(shareDialogShown());
    }
}
