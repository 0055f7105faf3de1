/*
 * Loads plugins once, on a background thread, from the asset diyp_plugins.txt and keeps them by
 * name and in load order. run parses the asset, creates each listed class through its no-argument
 * constructor, registers it and passes it its config map. It then calls
 * DpPluginManager.updatePlugins, which reads the same list through plugins().
 */
package com.elrevik.android.andy.diy.plugin;

import android.app.Application;
import android.os.AsyncTask;

import com.elrevik.android.andy.diy.Dany;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DpPluginStore implements Runnable {
    /**
     * Single store, which is also the Runnable handed to the thread pool by loadPlugins.
     */
    private static final DpPluginStore INSTANCE = new DpPluginStore();

    /**
     * Keyed by getPluginName, for findPlugin and for rejecting duplicate names.
     */
    private final Map<String, DpPlugin<?>> pluginsByName;
    /**
     * Keeps registration order, which sets the dispatch order in DpPluginManager.
     */
    private final List<DpPlugin<?>> pluginList;

    private DpPluginStore() {
        // Synchronized wrappers, because the loader thread writes while other threads read.
        pluginsByName = Collections.synchronizedMap(new HashMap<>());
        pluginList = Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * The check runs before any write. A duplicate name therefore throws without changing the
     * store, and run's per-plugin catch skips that plugin while the first one registered under the
     * name is kept.
     */
    private void register(final DpPlugin<?> plugin) {
        final String name = plugin.getPluginName();

        if (pluginsByName.containsKey(name)) throw new RuntimeException("已经注册过了");

        pluginsByName.put(name, plugin);
        pluginList.add(plugin);
    }

    /**
     * Unchecked cast: T is not verified against the plugin's real target type. Returns null for an
     * unknown name.
     */
    public static  <T> DpPlugin<T> findPlugin(final String name) {
        return (DpPlugin<T>) INSTANCE.pluginsByName.get(name);
    }

    static void loadPlugins() {
        // Returns at once; run executes on AsyncTask's shared pool.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(INSTANCE);
    }

    static List<DpPlugin<?>> plugins() {
        // Returns a copy, so callers can iterate while the loader is still adding plugins.
        return new ArrayList<>(INSTANCE.pluginList);
    }

    @Override
    public void run() {
        final Application application = Dany.app();
        // Loads only while nothing is registered and the application is available. Otherwise
        // updatePlugins is not called from here either.
        if (pluginsByName.isEmpty() && application != null) {
            // Trimmed lines that are blank or start with # are dropped, and the rest are joined
            // with no separator. For example, the lines {"toast":1, then # note, then
            // "plugins":["a.B"]} become {"toast":1,"plugins":["a.B"]}.
            try (InputStream is = application.getAssets().open("diyp_plugins.txt")){
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                    final StringBuilder builder = new StringBuilder();
                    while (true) {
                        final String line = reader.readLine();
                        if (line == null) break;
                        final String trim = line.trim();
                        if (!trim.startsWith("#") && !trim.isEmpty()) {
                            builder.append(trim);
                        }
                    }
                    final JSONObject pluginInfos = new JSONObject(builder.toString());
                    // A missing or zero "toast" value turns toasts off.
                    Dany.setToastEnable(pluginInfos.optInt("toast") != 0);
                    final JSONArray plugins = pluginInfos.optJSONArray("plugins");
                    final JSONObject pluginConfigs = pluginInfos.optJSONObject("configs");

                    // A missing "plugins" array gives size 0, so no plugin is loaded.
                    for (int i = 0, size = plugins == null ? 0 : plugins.length(); i < size; i++) {
                        final String pluginClass = plugins.optString(i);
                        System.err.println("Load Plugin: " + pluginClass);
                        try {
                            final Class<?> pluginClz = Class.forName(pluginClass);
                            // Listed classes that do not implement DpPlugin are skipped without an
                            // error.
                            if (DpPlugin.class.isAssignableFrom(pluginClz)) {
                                // Registered before setConfigs, so the plugin is visible to
                                // plugins() for a moment without its configs.
                                final DpPlugin<?> plugin = (DpPlugin<?>) pluginClz.newInstance();
                                register(plugin);
                                if (pluginConfigs != null) {
                                    // Configs are looked up by the plugin's reported name, not by
                                    // its class name.
                                    final JSONObject config = pluginConfigs.optJSONObject(plugin.getPluginName());
                                    if (config != null) {
                                        final HashMap<String, Object> configMap = new HashMap<>();
                                        final Iterator<String> keys = config.keys();
                                        String key;
                                        while (keys.hasNext()) {
                                            key = keys.next();
                                            // Values keep their org.json types, so nested objects
                                            // stay JSONObject or JSONArray.
                                            configMap.put(key, config.opt(key));
                                        }
                                        plugin.setConfigs(configMap);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failing plugin is only logged; the remaining classes are still
                            // tried.
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                // A missing asset or invalid JSON keeps any plugins registered before the failure.
                e.printStackTrace();
            }
            // Runs even after a failure, so DpPluginManager's activity list becomes non-null.
            DpPluginManager.updatePlugins();
        }
    }
}
