/*
 * Handles a click on an address suggestion item: it tags the fragment's address as suggested or
 * entered, stores it as the checkout address, closes the suggestions, shows the loader and turns
 * off the CleanupHelper.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.helper.CleanupHelper;
import com.pelvinex.checkout.model.AddressSource;
import com.pelvinex.checkout.state.CheckoutState;

final class AddressSuggestionItemFragmentClosure implements View.OnClickListener {
    private AddressSuggestionItemFragment fragment;

    AddressSuggestionItemFragmentClosure(AddressSuggestionItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Any mode other than SUGGESTION counts as an address the user typed in, so it is marked
        // ENTERED.
        if (AddressSuggestionItemFragment.Mode.SUGGESTION == this.fragment.mode) {
            this.fragment.address.setSource(AddressSource.SUGGESTED);
        } else {
            this.fragment.address.setSource(AddressSource.ENTERED);
        }
        CheckoutState.getInstance().setAddress(this.fragment.address);
        this.fragment.dismissSuggestions();
        this.fragment.getCheckoutActivity().setProgressBarLoaderVisibility(true);
        CleanupHelper.getInstance().setActive(false);
    }
}
