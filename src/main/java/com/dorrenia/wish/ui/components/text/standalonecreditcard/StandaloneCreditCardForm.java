/*
 * A card entry form inflated from a layout, whose getters read the typed fields and clean them up
 * for sending. The constructor's flag decides whether the full billing address section is shown
 * and whether getBillingAddress includes it. cardImageForCardType is a static lookup of the card
 * logo for a card type.
 */
package com.dorrenia.wish.ui.components.text.standalonecreditcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrenia.wish.R;
import com.dorrenia.wish.api.data.WishCreditCardInfo;
import com.dorrenia.wish.api.data.WishShippingInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card form: number, expiration, security code and the billing address, either the zip code
 * alone or the full address.
 */
public class StandaloneCreditCardForm extends LinearLayout {
    /**
     * Fixed at construction; it must match the section shown, since getBillingAddress reads the
     * extra fields only when it is set.
     */
    private boolean fullBillingAddress;

    public StandaloneCreditCardForm(Context context, boolean fullBillingAddress) {
        super(context);
        this.fullBillingAddress = fullBillingAddress;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.standalone_credit_card_form, this);
        findViewById(R.id.credit_card_form_full_address).setVisibility(fullBillingAddress ? View.VISIBLE : View.GONE);
    }

    public static int cardImageForCardType(WishCreditCardInfo.CardType cardType) {
        // cardType must not be null, as a switch on a null enum throws; any type not listed gets
        // the generic card image.
        switch (cardType) {
            case Visa:
                return R.drawable.card_visa;
            case MasterCard:
                return R.drawable.card_mastercard;
            case AmericanExpress:
                return R.drawable.card_amex;
            case Discover:
                return R.drawable.card_discover;
            default:
                return R.drawable.card_generic;
        }
    }

    public String getCardNumber() {
        // Keeps only digits, so spaces or dashes typed between groups are removed: "4111 1111-1111
        // 1111" becomes "4111111111111111".
        return getText(R.id.credit_card_form_number).replaceAll("[^0-9]", "");
    }

    public String getCardExpiration() {
        return getText(R.id.credit_card_form_expiration);
    }

    public String getCardCvv() {
        return getText(R.id.credit_card_form_cvv);
    }

    public WishShippingInfo getBillingAddress() {
        try {
            // The zip code is always sent; with the short form it is the only field in the
            // address.
            JSONObject address = new JSONObject().put("zipcode", getText(R.id.credit_card_form_zipcode));
            if (this.fullBillingAddress) {
                address.put("name", getText(R.id.credit_card_form_name))
                        .put("street_address_line_one", getText(R.id.credit_card_form_address_line_one))
                        .put("street_address_line_two", getText(R.id.credit_card_form_address_line_two))
                        .put("city", getText(R.id.credit_card_form_city))
                        .put("state", getText(R.id.credit_card_form_state))
                        .put("country_code", getText(R.id.credit_card_form_country));
            }
            return new WishShippingInfo(address);
        } catch (JSONException e) {
            // The checked JSON exception is rethrown unchecked, so callers need not handle it.
            throw new IllegalStateException(e);
        }
    }

    private String getText(int id) {
        // Every field is read trimmed of surrounding whitespace.
        return ((TextView) findViewById(id)).getText().toString().trim();
    }
}
