/*
 * Base class for plugins tied to PlayerActivity. onCreate calls init only for that activity type,
 * and isSpecialMenu matches a Menu by the shared parent name.
 */
package com.player.diyp2020.plugin;

import android.app.Activity;

import com.elrevik.android.andy.diy.Menu;
import com.elrevik.android.andy.diy.plugin.internal.ActivityMenuPlugin;
import com.player.activity.PlayerActivity;

abstract class AbsSpecialPlugin extends ActivityMenuPlugin<PlayerActivity> {
    protected static final String PARENT_MENU_NAME = "扩展菜单";

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        if (activity instanceof PlayerActivity)
            init((PlayerActivity) activity);
    }

    protected boolean isSpecialMenu(Menu menu) {
        return PARENT_MENU_NAME.equals(menu.name);
    }
}
