/*
 * Abstract Activity-bound plugin that extends BaseActivityPlugin and also implements DpMenuPlugin,
 * so it receives menu dispatch.
 */
package com.elrevik.android.andy.diy.plugin.internal;

import android.app.Activity;

import com.elrevik.android.andy.diy.plugin.DpMenuPlugin;

public abstract class ActivityMenuPlugin<T extends Activity> extends BaseActivityPlugin<T> implements DpMenuPlugin<T> {

}
