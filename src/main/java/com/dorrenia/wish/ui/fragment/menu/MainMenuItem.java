/*
 * Lists the main menu entries; the shopping cart is the only one.
 */
package com.dorrenia.wish.ui.fragment.menu;

public enum MainMenuItem {
    SHOPPING_CART
}
