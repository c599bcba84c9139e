/*
 * Runs one app screen under Robolectric from a plain main method. main hands the mode and picker
 * to the JUnit test through system properties, and the test reads them back. The test builds the
 * activity and steps the main looper through idleUntil until the screen's content appears. show
 * then prints the action bar title and every visible text, and draws the decor view to a PNG. For
 * the friends mode, FriendList and People are filled first, then the chosen picker's fragment
 * replaces the root content. The process exits with 0 when the test passed and 1 otherwise.
 */
package com.dorrenia.wish.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrenia.wish.R;
import com.dorrenia.wish.activity.giftcard.SendGiftCardActivity;
import com.dorrenia.wish.api.data.WishProduct;
import com.dorrenia.wish.api.service.GetFeedService;
import com.dorrenia.wish.friends.providers.FriendPickerProvider;
import com.dorrenia.wish.friends.providers.facebook.FacebookRecommendFeedFriendPickerWidgetProvider;
import com.dorrenia.wish.friends.providers.facebook.FacebookRecommendFriendPickerProvider;
import com.dorrenia.wish.friends.providers.facebook.FacebookSignupInviteFriendPickerProvider;
import com.dorrenia.wish.friends.providers.facebook.FacebookSignupNiagaraInviteFriendPickerProvider;
import com.dorrenia.wish.friends.providers.googleplus.GooglePlusFriendPickerInviteManager;
import com.dorrenia.wish.friends.providers.googleplus.GooglePlusInviteFriendPickerProvider;
import com.dorrenia.wish.friends.providers.googleplus.GooglePlusRecommendFeedFriendPickerProvider;
import com.dorrenia.wish.server.AppServer;
import com.dorrenia.wish.ui.activity.root.RootActivity;
import com.facebook.FriendList;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.PlusShare;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a screen under Robolectric, prints the texts it shows and writes a PNG of it under
 * target/screens/. The mode is the first argument: app, giftcard, giftcard-back, or friends with
 * the picker as the second argument (fb-recommend, fb-feed, fb-invite, fb-invite-niagara,
 * gplus-invite, gplus-feed).
 */
public class Start {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // With no arguments the mode is app; the picker defaults to fb-recommend and is read only
        // in the friends mode.
        System.setProperty("start.mode", args.length > 0 ? args[0] : "app");
        System.setProperty("start.picker", args.length > 1 ? args[1] : "fb-recommend");
        // runClasses passes no arguments to a test, so the properties set above are the only
        // channel into Screens.start.
        Result result = JUnitCore.runClasses(Screens.class);
        for (Failure failure : result.getFailures()) {
            // Only traces are printed, so a failing run shows why before exiting with 1.
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics lets draw in show render real pixels, and the qualifiers fix the screen at
     * 411 by 731 dp, so each PNG has the same size run to run.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h731dp")
    public static class Screens {
        @Test
        public void start() throws Exception {
            String mode = System.getProperty("start.mode");
            // Any other mode throws IllegalArgumentException, which fails the test and gives exit
            // code 1.
            switch (mode) {
                case "app":
                    AppServer.start();
                    RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
                    // idleUntil gives up after 500 rounds without throwing, so if the cart view
                    // never shows, show still runs and captures whatever is on screen.
                    idleUntil(() -> activity.getContentFragment() != null && activity.findViewById(R.id.fragment_cart_view).getVisibility() == View.VISIBLE);
                    show(mode, activity);
                    break;
                case "giftcard":
                case "giftcard-back":
                    // Only giftcard-back sets the extra to true; giftcard sets it to false.
                    Intent intent = new Intent().putExtra("ExtraShowActionBarBack", mode.equals("giftcard-back"));
                    show(mode, Robolectric.buildActivity(SendGiftCardActivity.class, intent).setup().get());
                    break;
                case "friends":
                    AppServer.start();
                    RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
                    idleUntil(() -> root.getContentFragment() != null);
                    // Four Facebook friends, one of them with a null id, and three Google+ people
                    // are set after the root is ready and before the picker is built, so its list
                    // has rows to show.
                    FriendList.setFriends(Arrays.asList(new FriendList.Friend("fb-bo", "Bo Lima"), new FriendList.Friend(null, "Cy Reis"),
                            new FriendList.Friend("fb-di", "Di Melo"), new FriendList.Friend("fb-ed", "Ed Nunes")));
                    People.setVisiblePeople(Arrays.asList(PlusShare.createPerson("g-bo", "Bo Lima"), PlusShare.createPerson("g-di", "Di Melo"),
                            PlusShare.createPerson("g-ed", "Ed Nunes")));
                    String picker = System.getProperty("start.picker");
                    root.setContentFragment(friendPicker(picker, root).getPickerFragment(), false);
                    // Waits until the list view has laid out at least one row, so the screenshot
                    // shows entries rather than an empty list.
                    idleUntil(() -> ((ListView) root.findViewById(R.id.friend_picker_list)).getChildCount() > 0);
                    // The file name joins mode and picker, e.g. friends-fb-invite.png.
                    show(mode + "-" + picker, root);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown mode " + mode);
            }
        }
    }

    /**
     * The picker provider a screen of the app would build; the product one gets the watch from the
     * feed.
     */
    private static FriendPickerProvider<?, ?> friendPicker(String name, RootActivity root) throws Exception {
        // An unknown picker name throws IllegalArgumentException, failing the test.
        switch (name) {
            case "fb-recommend":
                ArrayList<WishProduct> feed = new ArrayList<>();
                new GetFeedService().requestService(products -> feed.addAll(products), null);
                // The feed must hold at least two products, because index 1 is read next; a feed
                // still empty after the wait makes get throw IndexOutOfBoundsException.
                idleUntil(() -> !feed.isEmpty());
                return new FacebookRecommendFriendPickerProvider(root, feed.get(1), "Look at this watch");
            case "fb-feed":
                return new FacebookRecommendFeedFriendPickerWidgetProvider(root, "watches", "See these watches");
            case "fb-invite":
                return new FacebookSignupInviteFriendPickerProvider(root);
            case "fb-invite-niagara":
                return new FacebookSignupNiagaraInviteFriendPickerProvider(root);
            case "gplus-invite":
                return new GooglePlusInviteFriendPickerProvider(root, GooglePlusFriendPickerInviteManager.INVITE_SOURCE);
            case "gplus-feed":
                return new GooglePlusRecommendFeedFriendPickerProvider(root, "watches", "See these watches");
            default:
                throw new IllegalArgumentException("Unknown picker " + name);
        }
    }

    /**
     * Each round advances the main looper clock by 20 ms, running the tasks that fall due, then
     * sleeps 10 ms of real time so work on other threads can go on. After 500 rounds, about 10 s
     * of looper time, it returns quietly even if the condition never held.
     */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    static void show(String name, Activity activity) throws Exception {
        // Runs pending main looper tasks, so the last layout and text changes are in place before
        // anything is read or drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // getActionBar is null when the activity's theme has no action bar, and the title line is
        // then left out.
        if (activity.getActionBar() != null) {
            System.out.println("[action bar] " + activity.getActionBar().getTitle());
        }
        printTexts(root);

        // The bitmap matches the decor view's laid-out size. A width or height of 0 makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first run; it is relative to the working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screen] " + file.getPath());
    }

    /**
     * Walks depth first in child order. A view that is not VISIBLE is skipped along with its whole
     * subtree, so texts inside GONE or INVISIBLE parents are not printed. Empty TextViews print
     * nothing. Buttons and other TextView subclasses print too.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
