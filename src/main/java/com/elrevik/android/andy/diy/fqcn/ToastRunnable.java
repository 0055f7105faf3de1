package com.elrevik.android.andy.diy.fqcn;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast; posted to the main thread by the plugins.
 */
public class ToastRunnable implements Runnable {
    private final Context context;
    private final String msg;

    public ToastRunnable(Context context, String msg) {
        this.context = context;
        this.msg = msg;
    }

    @Override
    public void run() {
        // makeText needs a thread with a looper, which is why this is posted to the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
