package com.player.diyp2020;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import c.e.c.l1;
import c.e.c.o1;
import c.e.c.y0;

import com.elrevik.android.andy.diy.plugin.DpPluginStore;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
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
        // The store is a singleton that lives through every test in the JVM. Clearing its two
        // collections makes each start load the plugins as a new process would.
        Field instance = DpPluginStore.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        for (String name : new String[]{"pluginsByName", "pluginList"}) {
            Field field = DpPluginStore.class.getDeclaredField(name);
            field.setAccessible(true);
            // INSTANCE is static, so it is read with a null receiver.
            Object value = field.get(instance.get(null));
            if (value instanceof Map) ((Map<?, ?>) value).clear();
            else ((Collection<?>) value).clear();
        }
        Application app = RuntimeEnvironment.getApplication();
        // Takes the pool's completed count before init, then waits for one more task to finish,
        // which is the plugin load. This holds only while nothing else finishes on the pool in the
        // meantime.
        long done = pool().getCompletedTaskCount();
        DanyProxy.init(app);
        while (pool().getCompletedTaskCount() == done) Thread.sleep(10);
        // Runs what the load posted to the main thread before start returns.
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /** Runs the main thread until a toast after the first shown ones comes, and gives its text. */
    public static String toastAfter(int shown) throws InterruptedException {
        // Gives up after 1000 rounds of about 10 ms. It then returns the latest toast, which may
        // be an older one.
        for (int i = 0; i < 1000 && ShadowToast.shownToastCount() <= shown; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return latestToast();
    }

    /** Text of the last toast shown, after the main thread ran what was posted to it. */
    public static String latestToast() {
        // Idling first lets toasts that background work posted get counted.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    public static l1 group(String name, String... items) {
        l1 group = new l1();
        group.b = name;
        group.a.addAll(Arrays.asList(items));
        return group;
    }

    public static l1 find(List<l1> data, String name) {
        for (l1 group : data)
            if (name.equals(group.b)) return group;
        return null;
    }

    /** Clicks a child of a group of the host's left menu. */
    public static void click(List<l1> data, String group, int child) {
        o1 menu = new o1();
        menu.l = data;
        // The click target goes into o1's statics. A group that is not found gives index -1,
        // because indexOf(null) finds nothing.
        o1.t = data.indexOf(find(data, group));
        o1.s = child;
        DanyProxy.onMenuChildClicked(menu);
    }

    /** Shows a row of a group as the host's menu adapter does. */
    public static TextView row(l1 group, int index) {
        y0 adapter = new y0();
        adapter.c_4 = group;
        y0.a holder = new y0.a();
        // The row holds the plain item name first, then displayMenu restyles it, for example by
        // adding 『』 around the chosen row.
        holder.t = new TextView(RuntimeEnvironment.getApplication());
        holder.t.setText(group.a.get(index));
        DanyProxy.displayMenu(adapter, holder, index);
        return holder.t;
    }

    private static ThreadPoolExecutor pool() {
        // The cast holds because AsyncTask's standard pool is a ThreadPoolExecutor.
        return (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    }
}
