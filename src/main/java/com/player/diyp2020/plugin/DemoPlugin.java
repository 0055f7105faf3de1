/*
 * Minimal plugin for PlayerActivity, named "Demo". It adds no menu, leaves other menus unchanged
 * and reports every click as unhandled, so only its name and the base onCreate have any effect.
 */
package com.player.diyp2020.plugin;

import android.app.Activity;

import com.elrevik.android.andy.diy.Menu;
import com.elrevik.android.andy.diy.ViewHolder;
import com.elrevik.android.andy.diy.plugin.internal.ActivityMenuPlugin;
import com.player.activity.PlayerActivity;

public class DemoPlugin extends ActivityMenuPlugin<PlayerActivity> {

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
    }

    @Override
    public String getPluginName() {
        return "Demo";
    }

    @Override
    public Menu createMenu() {
        return null;
    }

    @Override
    public boolean createMenu(Menu menu) {
        return false;
    }

    @Override
    public void displayChild(ViewHolder holder, Menu menu, int position) {
    }

    @Override
    public boolean onChildClicked(Menu menu, int position) {
        return false;
    }
}
