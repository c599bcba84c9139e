/*
 * Menu fragment for BaseActivity; its one constant is a menu key string.
 */
package com.dorrenia.wish.base.menu;

import com.dorrenia.wish.base.BaseActivity;
import com.dorrenia.wish.base.MenuFragmentBase;

public class MenuFragment extends MenuFragmentBase<BaseActivity> {
    public static final String MENU_KEY_SEND_GIFT_CARDS = "send_gift_cards";
}
