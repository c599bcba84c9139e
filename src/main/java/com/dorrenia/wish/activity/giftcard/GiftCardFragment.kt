/*
 * Gift card screen's content fragment: inflates gift_card_fragment and does no setup of its views.
 */
package com.dorrenia.wish.activity.giftcard

import android.view.View
import com.dorrenia.mama.R
import com.dorrenia.wish.base.ContentFragment

class GiftCardFragment : ContentFragment<SendGiftCardActivity>() {
    override fun getLayoutResourceId(): Int {
        return R.layout.gift_card_fragment
    }

    override fun initializeUi(view: View) {
    }
}
