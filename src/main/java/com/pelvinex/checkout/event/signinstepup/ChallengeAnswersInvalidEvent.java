/*
 * Event object that holds the challenge response for answers found invalid, plus a message kept in
 * its own field through overrides of the base setMessage and getMessage.
 */
package com.pelvinex.checkout.event.signinstepup;

import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.challenge.ChallengeResponse;

public class ChallengeAnswersInvalidEvent extends VmeEvent {

    private ChallengeResponse response;
    /**
     * Null until setMessage is called, because the constructor does not set it.
     */
    private String mMessage;

    public ChallengeAnswersInvalidEvent(ChallengeResponse response) {
        this.response = response;
    }

    public ChallengeResponse getResponse() {
        return response;
    }

    /**
     * Lets the response be replaced after construction, which is why the field is not final.
     */
    public void setResponse(ChallengeResponse response) {
        this.response = response;
    }

    @Override
    public void setMessage(String message) {
        this.mMessage = message;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }
}
