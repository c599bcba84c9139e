/*
 * Gift card screen's menu fragment, adding nothing to MenuFragmentBase.
 */
package com.dorrenia.wish.activity.giftcard

import com.dorrenia.wish.base.MenuFragmentBase

class GiftCardMenuFragment : MenuFragmentBase<SendGiftCardActivity>()
