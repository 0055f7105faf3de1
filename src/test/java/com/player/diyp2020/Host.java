package com.player.diyp2020;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import com.elrevik.android.andy.diy.plugin.DpPluginStore;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Does the host app's start for the tests: a new process gets an empty plugin store, then the
 * host calls DanyProxy.init and the plugins load in the background.
 */
public final class Host {
    private Host() {
    }

    public static Application start() throws Exception {
        Field instance = DpPluginStore.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        for (String name : new String[]{"pluginsByName", "pluginList"}) {
            Field field = DpPluginStore.class.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(instance.get(null));
            if (value instanceof Map) ((Map<?, ?>) value).clear();
            else ((Collection<?>) value).clear();
        }
        Application app = RuntimeEnvironment.getApplication();
        long done = pool().getCompletedTaskCount();
        DanyProxy.init(app);
        while (pool().getCompletedTaskCount() == done) Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /** Runs the main thread until a toast after the first shown ones comes, and gives its text. */
    public static String toastAfter(int shown) throws InterruptedException {
        for (int i = 0; i < 1000 && ShadowToast.shownToastCount() <= shown; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return latestToast();
    }

    /** Text of the last toast shown, after the main thread ran what was posted to it. */
    public static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static ThreadPoolExecutor pool() {
        return (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    }
}
