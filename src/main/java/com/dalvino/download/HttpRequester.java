/*
 * Runs HTTP GET or form POST requests, each on a new thread, and hands the decoded body, or null,
 * to a ResultCallback. The public methods build the URL or body and all go through send, which
 * starts the thread, and fetch, which does the blocking transfer. No state is shared between
 * calls.
 */
package com.dalvino.download;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** HTTP requests on a thread of their own; the body, or null on failure, goes to the callback. */
public class HttpRequester {

    public static void request(String url, ResultCallback callback) {
        send(url, null, callback);
    }

    public static void request(String url, String params, ResultCallback callback) {
        // The params are appended after a question mark exactly as given, so they must already be
        // URL-encoded.
        send(url + "?" + params, null, callback);
    }

    public static void post(String url, String body, ResultCallback callback) {
        send(url, body, callback);
    }

    private static void send(final String url, final String body, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(fetch(url, body));
            }
        }).start();
    }

    /**
     * Any status other than 200 gives null, and so does any exception, such as a connect or read
     * timeout of 10 seconds.
     */
    static String fetch(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Writing a body is what makes this a POST, because setDoOutput switches
                // HttpURLConnection from GET to POST.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            // The whole body is buffered in memory and decoded as UTF-8, whatever charset the
            // server declares.
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
