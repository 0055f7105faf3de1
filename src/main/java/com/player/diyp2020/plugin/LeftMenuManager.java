/*
 * Plugin named "Shw.LeftMenuManager" built on AbsSpecialPlugin. Every menu hook returns null or
 * false, or does nothing, so its only effect comes from the base class's onCreate.
 */
package com.player.diyp2020.plugin;

import com.elrevik.android.andy.diy.Menu;
import com.elrevik.android.andy.diy.ViewHolder;

public class LeftMenuManager extends AbsSpecialPlugin {

    @Override
    public String getPluginName() {
        return "Shw.LeftMenuManager";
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
