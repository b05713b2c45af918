/*
 * Posts a method name and parameters as a URL-encoded form to server_url + "api" on a new thread.
 * The whole response body goes to onSuccess, while any exception along the way goes to onFailure
 * with its message. Callers must move UI work off that thread themselves.
 */
package com.elmemex.utils;

import com.elmemex.base.BaseApplication;
import com.elmemex.measure.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

/** Calls the backend: a form POST to <server_url>api with the method and its params. */
public class HttpUtils {

    public interface RequestCallback {
        void onSuccess(String result);

        void onFailure(String msg, Exception e);
    }

    /** Runs on a thread of its own; the callback comes on that thread. */
    public static void getData(Map<String, String> params, String method, RequestCallback callback) {
        new Thread(() -> {
            String reply;
            try {
                // For example, method "passport.sendCode" with mobile 138… becomes
                // "method=passport.sendCode&mobile=138…". Every key and value is encoded so & and
                // = inside them cannot split fields.
                StringBuilder body = new StringBuilder("method=").append(encode(method));
                for (Map.Entry<String, String> e : params.entrySet()) {
                    body.append('&').append(encode(e.getKey())).append('=').append(encode(e.getValue()));
                }
                URL url = new URL(BaseApplication.context.getString(R.string.server_url) + "api");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // Connecting and reading each time out after 10 seconds.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The request body is written and its stream closed before the response is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                    // "\\A" matches only at the input's start, so next() returns the whole body as
                    // one token. An empty body gives "".
                    reply = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
                }
            } catch (Exception e) {
                // HttpURLConnection throws on 4xx and 5xx replies when the input stream is opened,
                // so those arrive here too.
                callback.onFailure(e.getMessage(), e);
                return;
            }
            // Called outside the try, so an exception thrown by onSuccess is not turned into an
            // onFailure.
            callback.onSuccess(reply);
        }).start();
    }

    private static String encode(String text) throws Exception {
        // Null becomes "", so a missing preference value is sent as an empty field.
        return URLEncoder.encode(text == null ? "" : text, "UTF-8");
    }
}
