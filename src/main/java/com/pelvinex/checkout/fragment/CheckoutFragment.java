package com.pelvinex.checkout.fragment;

import android.support.v4.app.Fragment;

import com.pelvinex.checkout.VisaActivity;

/**
 * Base of the screens shown in the checkout frame.
 */
public abstract class CheckoutFragment extends Fragment {

    /**
     * The back stack name and tag of the screen: its class's simple name.
     */
    public String getFragmentKey() {
        return getClass().getSimpleName();
    }

    public void handleBack() {
        // By default back returns to the previous screen and reloads it; RcFragment asks to exit
        // instead.
        getCheckoutActivity().performBackPressedAndReload();
    }

    public VisaActivity getCheckoutActivity() {
        // Valid only while hosted by VisaActivity; under any other activity the cast throws
        // ClassCastException.
        return (VisaActivity) getActivity();
    }
}
