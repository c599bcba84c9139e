/*
 * Drives the Facebook friend pickers through the launched app and the AppServer test server, using
 * four Facebook friends set before each test. Each test shows a provider's picker fragment, picks
 * rows or uses send-all, and confirms the RequestsDialog. It then checks the message dialog shown
 * afterwards and the request the server received. Cy has no Facebook id and the watch was already
 * recommended to Bo. So the recommend picker disables both rows and leaves them out of its sends,
 * while the feed picker accepts Bo.
 */
package com.dorrenia.wish.friends.providers.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import com.dorrenia.wish.AppTestBase;
import com.dorrenia.wish.R;
import com.dorrenia.wish.api.data.WishProduct;
import com.dorrenia.wish.api.service.GetFeedService;
import com.dorrenia.wish.friends.providers.FriendPickerProvider;
import com.facebook.FriendList;
import com.facebook.widget.RequestsDialog;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class FacebookFriendPickerTest extends AppTestBase {
    @Before
    public void setFriends() {
        // Cy Reis has a null id, and no test expects Cy among the ids sent.
        FriendList.setFriends(Arrays.asList(new FriendList.Friend("fb-bo", "Bo Lima"), new FriendList.Friend(null, "Cy Reis"),
                new FriendList.Friend("fb-di", "Di Melo"), new FriendList.Friend("fb-ed", "Ed Nunes")));
    }

    private void showPicker(FriendPickerProvider<?, ?> provider) {
        activity().setContentFragment(provider.getPickerFragment(), false);
        // Waits until all four friends are laid out as list children, since clickListRow only
        // finds rows that are already shown.
        waitUntil("the friends", () -> ((ListView) view(R.id.friend_picker_list)).getChildCount() == 4);
    }

    /**
     * Clicking a disabled row picks nothing: the first test picks all four friends yet sends to
     * two.
     */
    private void pick(String... names) {
        for (String name : names) {
            clickListRow(R.id.friend_picker_list, name);
        }
    }

    /**
     * The watch from the feed, already recommended to Bo.
     */
    private WishProduct watch() {
        AtomicReference<WishProduct> watch = new AtomicReference<>();
        // The feed answers asynchronously, so the callback stores the second product and the wait
        // runs the main looper until it arrives.
        new GetFeedService().requestService(products -> watch.set(products.get(1)), null);
        waitUntil("the feed", () -> watch.get() != null);
        return watch.get();
    }

    @Test
    public void recommendingAProductSendsFacebookRequestsToThePicksThenTellsTheServer() {
        launch();
        showPicker(new FacebookRecommendFriendPickerProvider(activity(), watch(), "Look at this watch"));
        assertFalse(inRow("Bo Lima", android.R.id.text1).isEnabled());
        assertFalse(inRow("Cy Reis", android.R.id.text1).isEnabled());
        pick("Bo Lima", "Cy Reis", "Di Melo", "Ed Nunes");
        // Only Di and Ed count, so the button reads "Share with 2".
        assertEquals("Share with 2", text(R.id.friend_picker_send));
        click(R.id.friend_picker_send);

        RequestsDialog dialog = RequestsDialog.getShown();
        assertEquals("Look at this watch", dialog.getMessage());
        assertEquals(Arrays.asList("fb-di", "fb-ed"), dialog.getTo());
        // send() plays the user confirming the Facebook dialog, and the server call follows it.
        dialog.send();
        waitUntil("the success", () -> dialogMessage() != null);
        assertEquals("Thanks for sharing! You earned 2 credits.", dialogMessage());
        Map<String, String> request = received("recommend-product").get(0);
        assertEquals("p-watch", request.get("product_id"));
        // fb_ids arrives as a JSON array string, with the ids in pick order.
        assertEquals("[\"fb-di\",\"fb-ed\"]", request.get("fb_ids"));
        // The id comes from the Facebook dialog, so the test only checks that it is there.
        assertNotNull(request.get("fb_request_id"));
    }

    @Test
    public void oneCreditIsSingularNoCreditShowsNoTextAndARefusalShowsTheError() throws Exception {
        launch();
        showPicker(new FacebookRecommendFriendPickerProvider(activity(), watch(), "Look at this watch"));
        pick("Di Melo");
        click(R.id.friend_picker_send);
        RequestsDialog.getShown().send();
        waitUntil("the success", () -> dialogMessage() != null);
        // A single recipient gives the singular "a credit" rather than "1 credits".
        assertEquals("Thanks for sharing! You earned a credit.", dialogMessage());
        // Dismissed so that the next dialogMessage() does not read this dialog again.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        click(R.id.friend_picker_send);
        RequestsDialog.getShown().send();
        // Sending to Di a second time shows no credit text, so there is nothing to wait for on
        // screen; the test waits for the second request and the hidden spinner instead.
        waitUntil("the answer", () -> received("recommend-product").size() == 2 && !visible(R.id.friend_picker_loading));
        assertNull(dialogMessage());

        // With the server's product list emptied, the third send is expected to end in the error
        // dialog.
        server.getState().put("products", new JSONArray());
        click(R.id.friend_picker_send);
        RequestsDialog.getShown().send();
        waitUntil("the error", () -> dialogMessage() != null);
        assertEquals("We couldn't send your Facebook requests. Please try again.", dialogMessage());
        // The spinner must be gone after a failure as well as after a success.
        assertFalse(visible(R.id.friend_picker_loading));
    }

    @Test
    public void recommendingAFeedWithTheWidgetProviderSendsTheRequestThenTheFeed() {
        launch();
        showPicker(new FacebookRecommendFeedFriendPickerWidgetProvider(activity(), "watches", "See these watches"));
        pick("Bo Lima", "Di Melo");
        click(R.id.friend_picker_send);
        RequestsDialog dialog = RequestsDialog.getShown();
        // Bo is selectable in the feed picker and comes first in pick order.
        assertEquals(Arrays.asList("fb-bo", "fb-di"), dialog.getTo());
        dialog.send();

        waitUntil("the success", () -> dialogMessage() != null);
        assertEquals("Thanks for sharing! You earned 2 credits.", dialogMessage());
        Map<String, String> request = received("recommend-feed").get(0);
        assertEquals("watches", request.get("feed_tag"));
        assertEquals("[\"fb-bo\",\"fb-di\"]", request.get("fb_ids"));
        assertNotNull(request.get("fb_request_id"));
    }

    @Test
    public void signupInvitesGoToAllFriendsWithEachProvidersWordingAndInviteSource37() {
        launch();
        FacebookFriendPickerProvider[] providers = {new FacebookSignupInviteFriendPickerProvider(activity()),
                new FacebookSignupNiagaraInviteFriendPickerProvider(activity())};
        // For each provider: the send-all label, then the send-button label once the three friends
        // with ids are chosen.
        String[][] wordings = {{"Add all", "Add 3 friends"}, {"Share with all", "Share with 3"}};
        for (int i = 0; i < providers.length; i++) {
            showPicker(providers[i]);
            assertEquals(wordings[i][0], text(R.id.friend_picker_send_all));
            click(R.id.friend_picker_send_all);
            assertEquals(wordings[i][1], text(R.id.friend_picker_send));
            RequestsDialog dialog = RequestsDialog.getShown();
            assertEquals("Ana invites you to shop on Shop.", dialog.getMessage());
            dialog.send();

            // A final copy of the count for the lambda; invite-users gains one request per
            // provider, so the first wait expects 1 and the second expects 2.
            int invites = i + 1;
            waitUntil("the invites", () -> received("invite-users").size() == invites && dialogMessage() != null);
            assertEquals("Invitations sent: 3", dialogMessage());
            // Both providers report invite_source "37", and get(i) reads the request that belongs
            // to this provider.
            assertEquals("37", received("invite-users").get(i).get("invite_source"));
            assertEquals("[\"fb-bo\",\"fb-di\",\"fb-ed\"]", received("invite-users").get(i).get("fb_ids"));
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
    }
}
