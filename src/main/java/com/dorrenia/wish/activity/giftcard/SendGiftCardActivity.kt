/*
 * Builds the send-gift-cards screen on BaseActivity by returning a GiftCardFragment as content and
 * a GiftCardMenuFragment as menu, and by answering the base class's queries for menu key, page
 * type, title and default menu item.
 */
package com.dorrenia.wish.activity.giftcard

import com.dorrenia.mama.R
import com.dorrenia.wish.base.BaseActivity
import com.dorrenia.wish.base.ContentFragment
import com.dorrenia.wish.base.MenuFragmentBase
import com.dorrenia.wish.base.actionbar.ActionBarManager
import com.dorrenia.wish.base.menu.MenuFragment
import com.dorrenia.wish.analytics.tracking.PageType

class SendGiftCardActivity : BaseActivity() {
    override fun createContentFragment(): ContentFragment<*> {
        return GiftCardFragment()
    }

    override fun createMenuFragment(): MenuFragmentBase<*> {
        return GiftCardMenuFragment()
    }

    override fun configureActionBar(actionBarManager: ActionBarManager) {
        super.configureActionBar(actionBarManager)
        // A missing extra reads as false, so only a launching intent that sets it to true gets the
        // back arrow on top of the base configuration.
        if (intent.getBooleanExtra("ExtraShowActionBarBack", false)) {
            actionBarManager.setLeftButton(ActionBarManager.ButtonType.BACK_ARROW)
        }
    }

    override fun getMenuKey(): String {
        return MenuFragment.MENU_KEY_SEND_GIFT_CARDS
    }

    override fun getPageType(): PageType {
        return PageType.PURCHASE_GIFT_CARDS
    }

    override fun getActionBarTitle(): String {
        return getString(R.string.send_gift_cards)
    }

    override fun getDefaultMenuItem(): Int {
        return 4
    }
}
