/*
 * Declares the one call a host uses to show a fragment, with or without the back stack.
 */
package com.pelvinex.checkout.fragment;

import android.support.v4.app.Fragment;

public interface FragmentHost {
    void addFragmentToView(Fragment fragment, boolean addToBackStack);
}
