package com.dorrenia.wish.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app server, which can't be had here: a plain HTTP server on a free local port
 * holding one user's state in memory, seeded from stubs/app-server.json. It answers the endpoints
 * that the app's services call, under /api/, with {"code": 0, "data": {...}} or a non-zero code
 * and a message. start() points the app at it.
 */
public class AppServer {
    public static final String DATA_FILE = "stubs/app-server.json";

    private HttpServer server;
    private JSONObject state;
    private List<Map<String, String>> received = new ArrayList<>();

    public static AppServer start() throws IOException, JSONException {
        AppServer appServer = new AppServer();
        appServer.state = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        appServer.server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        appServer.server.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                appServer.answer(exchange);
            }
        });
        appServer.server.start();
        System.setProperty("wish.api.base", "localhost:" + appServer.server.getAddress().getPort());
        return appServer;
    }

    public void stop() {
        this.server.stop(0);
    }

    /**
     * The user's state: tests and starts may change it (experiment buckets, saved data) before
     * the app asks.
     */
    public JSONObject getState() {
        return this.state;
    }

    /**
     * The form fields of each request received, with its endpoint under "endpoint".
     */
    public synchronized List<Map<String, String>> getReceived() {
        return new ArrayList<>(this.received);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                params.put(URLDecoder.decode(pair.substring(0, split), "UTF-8"), URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
            }
        }
        String endpoint = exchange.getRequestURI().getPath().substring("/api/".length());
        params.put("endpoint", endpoint);

        String response;
        try {
            synchronized (this) {
                this.received.add(params);
                response = new JSONObject().put("code", 0).put("data", handle(endpoint, params)).toString();
            }
        } catch (RequestException e) {
            response = "{\"code\": 1, \"msg\": " + JSONObject.quote(e.getMessage()) + "}";
        } catch (JSONException e) {
            response = "{\"code\": 2}";
        }
        byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JSONObject handle(String endpoint, Map<String, String> params) throws JSONException, RequestException {
        switch (endpoint) {
            case "user-status":
                return userStatus();
            default:
                throw new RequestException("Unknown endpoint " + endpoint);
        }
    }

    private JSONObject userStatus() throws JSONException {
        JSONObject status = new JSONObject();
        status.put("user", this.state.getJSONObject("user"));
        status.put("experiments", this.state.getJSONObject("experiments"));
        status.put("gwallet_offer_text", this.state.opt("gwallet_offer_text"));
        status.put("stripe_key", this.state.opt("stripe_key"));
        status.put("payment_test_mode", this.state.optBoolean("payment_test_mode"));
        return status;
    }

    /**
     * A request the server refuses; its message goes back to the app.
     */
    public static class RequestException extends Exception {
        public RequestException(String message) {
            super(message);
        }
    }
}
