/*
 * Dispatches application events to the plugins held by DpPluginStore. init registers this
 * singleton for activity lifecycle callbacks and starts background loading. When loading ends,
 * updatePlugins calls onAppInit on each plugin and publishes the activity plugins for lifecycle
 * forwarding. Menu calls read a fresh snapshot from the store on each call, so they see whatever
 * has been registered so far, in registration order.
 */
package com.elrevik.android.andy.diy.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elrevik.android.andy.diy.Dany;
import com.elrevik.android.andy.diy.Menu;
import com.elrevik.android.andy.diy.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class DpPluginManager implements Application.ActivityLifecycleCallbacks {

    /**
     * The single object registered with the Application; all lifecycle callbacks arrive on this
     * instance.
     */
    private static final DpPluginManager instance = new DpPluginManager();
    /**
     * Null until updatePlugins first runs. Each update replaces the whole list rather than editing
     * it, and volatile makes the new list visible to the callback thread.
     */
    private volatile List<DpActivityPlugin<?>> activityPlugins;

    private DpPluginManager() {
    }

    /**
     * Unlike click dispatch, every menu plugin is asked to draw the child; none can stop the
     * others.
     */
    public static void displayMenuChild(final ViewHolder viewHolder, final Menu menu, final int index) {
        for (DpPlugin<?> plugin : DpPluginStore.plugins()) {
            if (plugin instanceof DpMenuPlugin) {
                ((DpMenuPlugin) plugin).displayChild(viewHolder, menu, index);
            }
        }
    }

    public static void init(Application application) {
        // Unregistering first means a second init call does not register the same instance twice,
        // which would deliver each lifecycle event twice.
        application.unregisterActivityLifecycleCallbacks(instance);
        application.registerActivityLifecycleCallbacks(instance);
        // Loading is asynchronous, so activity callbacks may arrive before any plugin is
        // registered.
        DpPluginStore.loadPlugins();
    }

    /**
     * Plugins are asked in registration order, and the first one that returns true stops the rest
     * from seeing the click.
     */
    public static void onMenuChildClicked(final Menu menu, final int index) {
        for (DpPlugin<?> plugin : DpPluginStore.plugins()) {
            if (plugin instanceof DpMenuPlugin && ((DpMenuPlugin) plugin).onChildClicked(menu, index)) {
                break;
            }
        }
    }

    /**
     * Plugins whose createMenu() returns null contribute nothing, so the result may be empty.
     */
    public static List<Menu> onMenuCreate() {
        final List<DpPlugin<?>> plugins = DpPluginStore.plugins();
        final ArrayList<Menu> menus = new ArrayList<>();
        for (DpPlugin<?> plugin : plugins) {
            if (plugin instanceof DpMenuPlugin) {
                final Menu menu = ((DpMenuPlugin) plugin).createMenu();
                if (menu != null) {
                    menus.add(menu);
                }
            }
        }
        return menus;
    }

    /**
     * Synchronized on the class, so the loader thread and onActivityCreated cannot rebuild the
     * list at the same time. Each call runs onAppInit on every plugin the store holds at that
     * moment.
     */
    static synchronized void updatePlugins() {
        Application app = Dany.app();
        for (DpPlugin<?> plugin : DpPluginStore.plugins()) {
            plugin.onAppInit(app);
        }
        final List<DpPlugin<?>> plugins = DpPluginStore.plugins();
        final ArrayList<DpActivityPlugin<?>> activities = new ArrayList<>();
        for (DpPlugin<?> plugin : plugins) {
            if (plugin instanceof DpActivityPlugin) {
                activities.add((DpActivityPlugin) plugin);
            }
        }
        // Publishes the new list in one assignment. If the store was still empty, this is an empty
        // list, and lifecycle forwarding stays empty until the loader calls this method again.
        instance.activityPlugins = activities;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // If an activity is created before loading has finished, the list is built from whatever
        // the store holds now, on the calling thread.
        if (activityPlugins == null) {
            updatePlugins();
        }
        if (activityPlugins != null) {
            for (DpActivityPlugin<?> plugin : activityPlugins) {
                plugin.onCreate(activity);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Before the first onActivityCreated or the end of loading, the list is null and this
        // event is not delivered to plugins.
        if (activityPlugins != null) {
            for (DpActivityPlugin<?> plugin : activityPlugins) {
                plugin.onStart(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activityPlugins != null) {
            for (DpActivityPlugin<?> plugin : activityPlugins) {
                plugin.onResume(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activityPlugins != null) {
            for (DpActivityPlugin<?> plugin : activityPlugins) {
                plugin.onPause(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activityPlugins != null) {
            for (DpActivityPlugin<?> plugin : activityPlugins) {
                plugin.onStop(activity);
            }
        }
    }

    /**
     * Saving instance state is not forwarded, because DpActivityPlugin has no matching hook.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activityPlugins != null) {
            for (DpActivityPlugin<?> plugin : activityPlugins) {
                plugin.onDestroy(activity);
            }
        }
    }

    /**
     * Every menu plugin is asked, because |= does not short-circuit. The result is true if at
     * least one plugin reported that it added to root.
     */
    public static boolean onMenuCreate(final Menu root) {
        final List<DpPlugin<?>> plugins = DpPluginStore.plugins();
        boolean handled = false;
        for (DpPlugin<?> plugin : plugins) {
            if (plugin instanceof DpMenuPlugin) {
                handled |= ((DpMenuPlugin) plugin).createMenu(root);
            }
        }
        return handled;
    }
}
