/*
 * Contract for plugins that receive the activity lifecycle events DpPluginManager forwards, in
 * registration order, for every activity in the application.
 */
package com.elrevik.android.andy.diy.plugin;

import android.app.Activity;

public interface DpActivityPlugin<T extends Activity> extends DpPlugin<T> {
    void onCreate(final Activity activity);

    void onDestroy(final Activity activity);

    void onPause(final Activity activity);

    void onResume(final Activity activity);

    void onStart(final Activity activity);

    void onStop(final Activity activity);
}
