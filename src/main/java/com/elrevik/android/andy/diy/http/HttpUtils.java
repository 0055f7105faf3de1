/*
 * Runs plain HTTP GETs off the main thread and delivers the body back on it. get makes a
 * main-looper Handler, runs fetch on AsyncTask's shared pool, and posts the callback with the tag
 * passed through unchanged. fetch yields the whole body decoded as UTF-8, or null for any status
 * other than 200 or any exception. Callers therefore see failure only as a null result.
 */
package com.elrevik.android.andy.diy.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class HttpUtils {
    private HttpUtils() {
    }

    /**
     * Fetches url on a background thread and hands the body to callback on the main thread.
     */
    public static void get(final Object tag, final String url, final HttpCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            final String result = fetch(url);
            // The callback is posted even when result is null, so each request gets exactly one
            // reply.
            main.post(() -> callback.onResponse(tag, result));
        });
    }

    private static String fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any other status, such as 204 or 404, returns null before any body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            try (InputStream is = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = is.read(buffer)) != -1)
                    out.write(buffer, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The connection is released on success and failure alike, after try-with-resources
            // has closed the stream.
            if (connection != null)
                connection.disconnect();
        }
    }
}
