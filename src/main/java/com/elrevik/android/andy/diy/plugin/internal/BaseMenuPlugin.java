/*
 * Menu plugin base whose two createMenu methods default to null and false, so DpPluginManager
 * skips it until overridden; subclasses still supply displayChild and onChildClicked.
 */
package com.elrevik.android.andy.diy.plugin.internal;

import com.elrevik.android.andy.diy.Menu;
import com.elrevik.android.andy.diy.plugin.DpMenuPlugin;

/**
 * 菜单插件的基类
 */
public abstract class BaseMenuPlugin<T> extends BaseDpPlugin<T> implements DpMenuPlugin<T> {

    @Override
    public Menu createMenu() {
        return null;
    }

    @Override
    public boolean createMenu(final Menu root) {
        return false;
    }
}
