/*
 * Builds the review screen from CheckoutState and AccountService when its view is created.
 * Continue runs the purchase at once and posts UpdateIntentSuccess or UpdateIntentFailure on the
 * library bus, and ReviewSubscriber turns those into the checkout's ending. Back asks the activity
 * to confirm exit instead of going back a screen.
 */
package com.pelvinex.checkout.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaPaymentInfo;
import com.pelvinex.checkout.account.AccountService;
import com.pelvinex.checkout.event.reviewandcontinue.UpdateIntentFailure;
import com.pelvinex.checkout.event.reviewandcontinue.UpdateIntentSuccess;
import com.pelvinex.checkout.h.BusProvider;
import com.pelvinex.checkout.intent.PurchaseResult;
import com.pelvinex.checkout.model.Address;
import com.pelvinex.checkout.model.PaymentInstrument;
import com.pelvinex.checkout.state.CheckoutState;

/**
 * Review and continue: the payment's amount and currency, the card and address of the signed-in
 * account, and Continue, which pays with that card.
 */
public class RcFragment extends CheckoutFragment {
    public static final String TAG = RcFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fragment, container, false);
        // CheckoutState must hold the payment info before this view is created. The amount shows
        // through toPlainString, so 12.50 in USD reads "12.50 USD", never in exponent form.
        final VisaPaymentInfo paymentInfo = CheckoutState.getPaymentInfo();
        // A null card shows the rc_no_card text instead of brand and last four digits.
        PaymentInstrument card = AccountService.getCard();
        // An address the user chose in this checkout comes before the account's own.
        Address chosen = CheckoutState.getInstance().getAddress();
        final Address address = chosen != null ? chosen : AccountService.getAddress();
        ((TextView) view.findViewById(R.id.tv_rc_amount)).setText(paymentInfo.getAmount().toPlainString() + " " + paymentInfo.getCurrency());
        ((TextView) view.findViewById(R.id.tv_rc_card)).setText(card == null ? getString(R.string.rc_no_card)
                : getString(R.string.rc_card, card.getBrand().getName(), card.getLastFour()));
        ((TextView) view.findViewById(R.id.tv_rc_address)).setText(address == null ? "" : address.toString());
        view.findViewById(R.id.bt_rc_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the payment info and address captured when the view was built, so a change
                // made while this screen stays open is not picked up.
                PurchaseResult result = AccountService.purchase(paymentInfo, address);
                // A null result is the only failure case handled here.
                if (result == null) {
                    BusProvider.getBus().post(new UpdateIntentFailure());
                } else {
                    // The transaction is stored on the session before the event is posted, so
                    // handlers of the success event find it already set.
                    CheckoutState.getInstance().getSession().setTransaction(result);
                    BusProvider.getBus().post(new UpdateIntentSuccess(result));
                }
            }
        });
        return view;
    }

    @Override
    public void handleBack() {
        // Back here goes through the exit confirmation instead of the base class's
        // back-and-reload.
        getCheckoutActivity().confirmExit();
    }
}
