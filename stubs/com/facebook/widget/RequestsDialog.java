package com.facebook.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's request dialog (a sign-in service that can't be had here),
 * which asks the user to send an app request with a message to some friends. A shown dialog waits
 * for the user: a test or start answers it with send(), which sends the requests under a new
 * request id, or cancel(), which answers with none.
 */
public class RequestsDialog {
    private static RequestsDialog shown;
    private static int requestCount;

    private String message;
    private List<String> to;
    private OnCompleteListener listener;

    public interface OnCompleteListener {
        void onComplete(String requestId);
    }

    public RequestsDialog(String message, List<String> to) {
        this.message = message;
        this.to = new ArrayList<>(to);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public void show() {
        shown = this;
    }

    /**
     * The dialog waiting for its answer, or null.
     */
    public static RequestsDialog getShown() {
        return shown;
    }

    public String getMessage() {
        return this.message;
    }

    public List<String> getTo() {
        return this.to;
    }

    public void send() {
        shown = null;
        this.listener.onComplete("fb-request-" + (++requestCount));
    }

    public void cancel() {
        shown = null;
        this.listener.onComplete(null);
    }
}
