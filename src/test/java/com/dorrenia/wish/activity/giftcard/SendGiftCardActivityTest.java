/*
 * Robolectric tests that start SendGiftCardActivity through a controller with a chosen Intent.
 * They check that the content area holds a visible GiftCardFragment and that the menu slot shows
 * "Send Gift Cards". The "ExtraShowActionBarBack" extra decides whether the action bar shows the
 * up arrow, and choosing home finishes the activity. A recreated activity must keep its menu text.
 */
package com.dorrenia.wish.activity.giftcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrenia.wish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SendGiftCardActivityTest {
    private ActivityController<SendGiftCardActivity> controller;

    /**
     * Stores the controller so that menuText() and recreate() act on the same activity.
     */
    private SendGiftCardActivity start(Intent intent) {
        this.controller = Robolectric.buildActivity(SendGiftCardActivity.class, intent);
        return this.controller.setup().get();
    }

    /**
     * Fails unless the menu slot holds a visible GiftCardMenuFragment, then reads the text of the
     * first child of its root view.
     */
    private String menuText() {
        Fragment menu = this.controller.get().getSupportFragmentManager().findFragmentById(R.id.base_activity_menu);
        assertTrue(menu instanceof GiftCardMenuFragment);
        assertTrue(menu.isVisible());
        return ((TextView) ((ViewGroup) menu.getView()).getChildAt(0)).getText().toString();
    }

    @Test
    public void showsContentAndMenuUnderItsTitleAndBackArrowCloses() {
        Intent intent = new Intent().putExtra("ExtraShowActionBarBack", true);
        SendGiftCardActivity activity = start(intent);

        assertTrue(activity.getContentFragment() instanceof GiftCardFragment);
        assertTrue(activity.getContentFragment().isVisible());
        assertEquals("Send Gift Cards", menuText());
        assertEquals(activity.getString(R.string.send_gift_cards), activity.getActionBar().getTitle().toString());
        // DISPLAY_HOME_AS_UP is one bit among the display options, so the test masks it rather
        // than comparing the whole value.
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noBackArrowWithoutTheExtraAndTheMenuKeepsItsItemWhenRecreated() {
        SendGiftCardActivity activity = start(new Intent());
        assertFalse((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // recreate() rebuilds the activity, so the menu fragment must be restored in the new one.
        this.controller.recreate();
        assertEquals("Send Gift Cards", menuText());
    }
}
