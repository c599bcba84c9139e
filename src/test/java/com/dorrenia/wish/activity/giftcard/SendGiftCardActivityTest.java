package com.dorrenia.wish.activity.giftcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.content.Intent;
import android.view.MenuItem;

import com.dorrenia.wish.R;
import com.dorrenia.wish.base.MenuFragmentBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SendGiftCardActivityTest {
    private SendGiftCardActivity start(Intent intent) {
        ActivityController<SendGiftCardActivity> controller = Robolectric.buildActivity(SendGiftCardActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void showsContentAndMenuUnderItsTitleAndBackArrowCloses() {
        Intent intent = new Intent().putExtra("ExtraShowActionBarBack", true);
        SendGiftCardActivity activity = start(intent);

        assertTrue(activity.getContentFragment() instanceof GiftCardFragment);
        assertTrue(activity.getContentFragment().isVisible());
        MenuFragmentBase<?> menu = (MenuFragmentBase<?>) activity.getSupportFragmentManager().findFragmentById(R.id.base_activity_menu);
        assertTrue(menu instanceof GiftCardMenuFragment);
        assertTrue(menu.isVisible());
        assertEquals("send_gift_cards", menu.getSelectedKey());
        assertEquals(4, menu.getSelectedPosition());
        assertEquals(activity.getString(R.string.send_gift_cards), activity.getActionBar().getTitle().toString());
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noBackArrowWithoutTheExtra() {
        SendGiftCardActivity activity = start(new Intent());
        assertFalse((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }
}
