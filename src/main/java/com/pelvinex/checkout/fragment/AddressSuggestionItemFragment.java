package com.pelvinex.checkout.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinex.checkout.model.Address;

/**
 * One row of the address suggestions: a suggested address, or the one the user entered.
 */
public class AddressSuggestionItemFragment extends CheckoutFragment {
    public enum Mode {
        SUGGESTION,
        ENTERED
    }

    Mode mode;
    Address address;

    public AddressSuggestionItemFragment(Address address, Mode mode) {
        this.address = address;
        this.mode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView row = new TextView(getActivity());
        // The row reads the same in both modes: the address as its toString gives it.
        row.setText(this.address.toString());
        row.setOnClickListener(new AddressSuggestionItemFragmentClosure(this));
        return row;
    }

    /**
     * The suggestions give way to the review screen beneath them.
     */
    void dismissSuggestions() {
        getCheckoutActivity().popBackToRCFragment();
    }
}
