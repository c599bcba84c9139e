package com.dorrenia.wish;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrenia.wish.base.ContentFragment;
import com.dorrenia.wish.server.AppServer;
import com.dorrenia.wish.ui.activity.root.RootActivity;
import com.dorrenia.wish.user.LoggedInUser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: starts the app server stand-in before each test (change its state with
 * server.getState() before launch()), launches RootActivity on a screen tall enough to lay out
 * the whole cart, and acts on and reads the shown screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public abstract class AppTestBase {
    protected AppServer server;
    protected ActivityController<RootActivity> controller;

    @Before
    public void startServer() throws Exception {
        this.server = AppServer.start();
        // LoggedInUser is reached through getInstance, so this clears billing info an earlier test
        // may have cached.
        LoggedInUser.getInstance().setCachedBillingInfo(null);
    }

    @After
    public void stopApp() {
        // The controller is null when the test never called launch().
        if (this.controller != null) {
            this.controller.pause().stop().destroy();
        }
        this.server.stop();
    }

    /**
     * Launches the app (closing one launched before) and waits until its first screen is shown.
     */
    protected RootActivity launch() {
        if (this.controller != null) {
            this.controller.pause().stop().destroy();
        }
        this.controller = Robolectric.buildActivity(RootActivity.class).setup();
        waitUntil("the first screen", () -> screen() != null);
        return activity();
    }

    protected RootActivity activity() {
        return this.controller.get();
    }

    /**
     * Runs the main thread, moving its clock on a little at a time, until the condition holds;
     * fails after ten seconds.
     */
    protected void waitUntil(String what, Callable<Boolean> condition) {
        // Ten seconds of wall-clock time, not of the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Moves the looper clock on 20 ms and runs what became due, so delayed posts fire
                // too.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("Timed out waiting for " + what);
                }
                // A short real sleep lets work on other threads make progress.
                Thread.sleep(5);
            }
        } catch (Exception e) {
            // fail() throws AssertionError, which is not an Exception, so it passes through; only
            // exceptions from the condition are wrapped.
            throw new AssertionError(e);
        }
    }

    /**
     * The shown screen.
     */
    protected ContentFragment<?> screen() {
        return activity().getContentFragment();
    }

    protected View view(int id) {
        // Searches only the shown screen's view tree.
        return screen().getView().findViewById(id);
    }

    protected boolean visible(int id) {
        View view = view(id);
        // False for a missing view as well as a hidden one.
        return view != null && view.isShown();
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void click(int id) {
        view(id).performClick();
        // Runs the work the click posted, so its effects are in place on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike click, this does not idle the main looper.
     */
    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /**
     * The view with the id inside the shown list row that holds the text.
     */
    protected View inRow(String rowText, int id) {
        List<View> rows = new ArrayList<>();
        collect(screen().getView(), rowText, rows);
        // Starts at the first matching text view and climbs until an ancestor holds the id. With
        // no match, get(0) throws IndexOutOfBoundsException.
        for (View row = rows.get(0); row != null; row = (View) row.getParent()) {
            if (row.findViewById(id) != null) {
                return row.findViewById(id);
            }
        }
        throw new AssertionError("No view in the row of " + rowText);
    }

    /**
     * Chooses the shown row of the list that holds the text.
     */
    protected void clickListRow(int listId, String rowText) {
        ListView list = (ListView) view(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<View> found = new ArrayList<>();
            collect(list.getChildAt(i), rowText, found);
            if (!found.isEmpty()) {
                // Child indexes count from the first visible row, so the adapter position adds
                // that offset.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("No row shows " + rowText);
    }

    private static void collect(View view, String text, List<View> found) {
        // Matches the whole text exactly and only on shown views; hidden matches are skipped.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /**
     * The latest dialog's message while it shows, or null.
     */
    protected String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog counts as none.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    /**
     * The requests the server received at the endpoint, in order.
     */
    protected List<Map<String, String>> received(String endpoint) {
        List<Map<String, String>> requests = new ArrayList<>();
        for (Map<String, String> request : this.server.getReceived()) {
            if (request.get("endpoint").equals(endpoint)) {
                requests.add(request);
            }
        }
        return requests;
    }
}
