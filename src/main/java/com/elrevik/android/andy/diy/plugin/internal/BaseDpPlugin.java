/*
 * Shared plugin base. It stores the target, the read-only config map and the Application, and
 * posts toasts through one main-thread Handler for all plugins, created by the first onAppInit
 * that runs in the main process. Subclasses must still supply a name and the hooks of their
 * contract.
 */
package com.elrevik.android.andy.diy.plugin.internal;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elrevik.android.andy.diy.Dany;
import com.elrevik.android.andy.diy.fqcn.ToastRunnable;
import com.elrevik.android.andy.diy.plugin.DpPlugin;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class BaseDpPlugin<T> implements DpPlugin<T> {

    /**
     * Static, so one Handler serves every plugin. It stays null outside the main process, and
     * toasts are then dropped.
     */
    public static Handler handler;
    /**
     * Null until onAppInit runs.
     */
    protected Application context;

    private T target;
    private Map<String, ?> configs;

    /**
     * Ignores the toast switch, but still drops the message if it is empty, no handler exists or
     * the app is unavailable.
     */
    protected void forceToast(final String msg) {
        if (!TextUtils.isEmpty(msg) && handler != null) {
            final Application app = Dany.app();
            if (app != null) handler.post(new ToastRunnable(app, msg));
        }
    }

    @Override
    public <V> V getConfig(String key, V def) {
        // plugins without a "configs" entry never get setConfigs called
        V value = configs == null ? null : (V) configs.get(key);
        // A value is returned only if its class is assignable to def's runtime class. For example,
        // with def = 0 (Integer), a JSON 5 returns 5 and a JSON "5" returns 0. With a null def,
        // the value is returned without any type check.
        if (def != null && value != null) {
            if (def.getClass().isAssignableFrom(value.getClass())) {
                return value;
            } else {
                return def;
            }
        } else {
            return value == null ? def : value;
        }
    }

    protected Map<String, ?> getConfigs() {
        return configs;
    }

    @Override
    public T getTarget() {
        return target;
    }

    @Override
    public void init(T target) {
        this.target = target;
    }

    /**
     * True only when the process listed under this pid is named exactly like the package. It is
     * false if the list is null or empty or the pid is not found.
     */
    protected boolean isMainProcess(Context context) {
        final int currentPid = android.os.Process.myPid();
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> runAppList = am.getRunningAppProcesses();
        if (runAppList != null && !runAppList.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo info : runAppList) {
                if (info.pid == currentPid) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }

    protected boolean isToastEnable() {
        return Dany.isToastEnable();
    }

    @Override
    public void onAppInit(final Application app) {
        context = app;
        if (handler == null && isMainProcess(app)) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    public void setConfigs(final Map<String, ?> configs) {
        // Stores a read-only view of the map it is given.
        this.configs = Collections.unmodifiableMap(configs);
    }

    protected String storageKey(final String key) {
        // For example, plugin "foo" with key "bar" gives "foo@bar".
        return getPluginName() + "@" + key;
    }

    protected void toast(final String msg) {
        if (isToastEnable()) forceToast(msg);
    }

    @Override
    public int getPluginVersion() {
        // Default version; subclasses may override it.
        return 101;
    }

    @Override
    public Object invoke(String methodName, Object... params) {
        // Default returns null for every method name.
        return null;
    }
}
