/*
 * Keeps the application object and a toast on/off flag in static fields for the rest of the
 * library, and starts the plugin manager. init must run first: app() returns null until then, and
 * both Storage and Utils call it.
 */
package com.elrevik.android.andy.diy;

import android.app.Application;
import android.content.Context;

import com.elrevik.android.andy.diy.plugin.DpPluginManager;

/**
 * Entry point the host calls once: keeps the application and starts the plugin manager.
 */
public final class Dany {
    private static Application app;
    private static boolean toastEnable;

    private Dany() {
    }

    public static void init(Context context) {
        app = (Application) context.getApplicationContext();
        DpPluginManager.init(app);
    }

    public static Application app() {
        return app;
    }

    public static boolean isToastEnable() {
        return toastEnable;
    }

    public static void setToastEnable(boolean enable) {
        toastEnable = enable;
    }
}
