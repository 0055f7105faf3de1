/*
 * Lets a plugin class join activity lifecycle dispatch while overriding only the callbacks it
 * needs, since every hook here does nothing. The hooks take a plain Activity rather than T, so an
 * override that needs the typed target must cast.
 */
package com.elrevik.android.andy.diy.plugin.internal;

import android.app.Activity;

import com.elrevik.android.andy.diy.plugin.DpActivityPlugin;

/**
 * Activity plugin with empty lifecycle hooks; subclasses override the ones they need.
 */
public abstract class BaseActivityPlugin<T extends Activity> extends BaseDpPlugin<T> implements DpActivityPlugin<T> {

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }
}
