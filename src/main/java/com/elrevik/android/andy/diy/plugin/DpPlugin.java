/*
 * Base contract for plugins that DpPluginStore creates by class name, registers under
 * getPluginName, configures from its asset, and DpPluginManager then initialises via onAppInit.
 */
package com.elrevik.android.andy.diy.plugin;

import android.app.Application;

import java.util.Map;

public interface DpPlugin<T> {
    /**
     * Will be called in asyncTask
     */
    void onAppInit(final Application app);

    int getPluginVersion();

    String getPluginName();

    void init(final T target);

    T getTarget();

    <V> V getConfig(final String key, final V def);

    void setConfigs(final Map<String, ?> config);

    Object invoke(final String methodName, final Object... params);
}
