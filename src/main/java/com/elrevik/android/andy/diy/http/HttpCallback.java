package com.elrevik.android.andy.diy.http;

/**
 * tag comes back unchanged from HttpUtils.get, so one callback can tell its requests apart.
 */
public interface HttpCallback {
    /**
     * Called on the main thread; result is null when the request failed.
     */
    void onResponse(Object tag, String result);
}
