/*
 * Event object for one challenge attempt that holds a message and a file path, both set through
 * setters after construction and null until set; the message accessors override the base ones.
 */
package com.pelvinex.checkout.event.signinstepup;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * An attempt at the sign in challenge.
 */
public class ChallengeAttemptEvent extends VmeEvent {

    private String mMessage;

    private String mPathToFile;

    @Override
    public void setMessage(String message) {
        this.mMessage = message;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    public String getPathToFile() {
        return mPathToFile;
    }

    public void setPathToFile(String pathToFile) {
        this.mPathToFile = pathToFile;
    }
}
