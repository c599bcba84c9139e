/*
 * Sends each server request as a form-encoded POST on a pooled background thread and hands the
 * parsed JSON answer back on the main thread. Subclasses call startService with an endpoint,
 * fields built by params and an ApiCallback. post builds the body and makes the call, and a step
 * on the main thread then chooses between onSuccess and onFailure. A per-instance list of request
 * tokens links the two steps: an answer is delivered only if its token is still listed, which is
 * how cancelAllRequests silences answers still in flight.
 */
package com.dorrenia.wish.api.service;

import android.os.Handler;
import android.os.Looper;

import com.dorrenia.wish.api.core.WishApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the app server's services. A request posts its form fields to /api/<endpoint> on a
 * background thread; the answer {"code": 0, "data": {...}, "msg": ...} comes back on the main
 * thread. A non-zero code or an I/O error is a failure with the server's message, or null.
 */
public abstract class ApiService {
    /**
     * A cached pool reuses idle threads and makes new ones when all are busy, so requests running
     * at the same time do not wait for one another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every callback runs on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holds one token for each request that has started and has not yet been delivered or
     * cancelled.
     */
    private ArrayList<Object> pendingRequests = new ArrayList<>();

    public interface FailureCallback {
        void onServiceFailed();
    }

    protected interface ApiCallback {
        void onSuccess(JSONObject data) throws JSONException;

        void onFailure(String message);
    }

    public boolean isPending() {
        return !this.pendingRequests.isEmpty();
    }

    /**
     * Requests still out are dropped: their callbacks never run.
     */
    public void cancelAllRequests() {
        this.pendingRequests.clear();
    }

    /**
     * Arguments alternate key, value; an odd count throws on the last key. Insertion order is
     * kept, so fields go out in the order given, and a repeated key keeps its last value. Example:
     * params("a", 1, "b", null) maps a to 1 and b to null, and post then leaves b out.
     */
    protected static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    protected void startService(final String endpoint, final Map<String, Object> params, final ApiCallback callback) {
        // A fresh Object is equal only to itself, so each request's token is distinct and remove
        // finds exactly this one.
        final Object request = new Object();
        this.pendingRequests.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                try {
                    response = post(endpoint, params);
                } catch (Exception e) {
                    response = null;
                }
                final JSONObject answer = response;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // remove returns false when cancelAllRequests ran after this request
                        // started; the answer is then dropped and neither callback runs.
                        if (!pendingRequests.remove(request)) {
                            return;
                        }
                        if (answer == null) {
                            callback.onFailure(null);
                        } else if (answer.optInt("code", -1) != 0) {
                            // A missing or null msg is passed on as null.
                            callback.onFailure(answer.isNull("msg") ? null : answer.optString("msg"));
                        } else {
                            try {
                                // data is null when the answer has no object under that key; a
                                // JSONException thrown while the subclass parses it becomes a
                                // failure with no message.
                                callback.onSuccess(answer.optJSONObject("data"));
                            } catch (JSONException e) {
                                callback.onFailure(null);
                            }
                        }
                    }
                });
            }
        });
    }

    private static JSONObject post(String endpoint, Map<String, Object> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            Object value = param.getValue();
            // Null values are not sent at all, so an optional argument passed as null leaves no
            // field in the body.
            if (value == null) {
                continue;
            }
            if (value instanceof Collection) {
                // A list is sent as its JSON text, e.g. ["1","2"], which is then URL-encoded like
                // any other value.
                value = new JSONArray((Collection<?>) value);
            }
            if (body.length() > 0) {
                body.append('&');
            }
            // Values go out by toString: true as "true", 3 as "3".
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
        }

        URL url = new URL("http://" + WishApi.getInstance().getConfig().getApiBaseUrlString() + "/api/" + endpoint);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            // For an error status this throws, and startService reports that as a failure.
            InputStream in = connection.getInputStream();
            String answer = new String(in.readAllBytes(), "UTF-8");
            in.close();
            return new JSONObject(answer);
        } finally {
            // Runs after success and after failure, so the connection is released either way.
            connection.disconnect();
        }
    }
}
