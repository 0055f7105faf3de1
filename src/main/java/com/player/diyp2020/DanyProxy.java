/*
 * Connects the app's menu adapter and click handler to the plugin framework. Each entry point
 * rebuilds a Menu from the app's data and passes it to DpPluginManager. Menu creation runs three
 * passes over one list: plugins first append their own menus, then they may rewrite each group,
 * and finally MenuManagerPlugin drops the configured groups or items.
 */
package com.player.diyp2020;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import c.e.c.l1;
import c.e.c.o1;
import c.e.c.y0;

import com.elrevik.android.andy.diy.Dany;
import com.elrevik.android.andy.diy.Menu;
import com.elrevik.android.andy.diy.ViewHolder;
import com.elrevik.android.andy.diy.plugin.DpPlugin;
import com.elrevik.android.andy.diy.plugin.DpPluginManager;
import com.elrevik.android.andy.diy.plugin.DpPluginStore;
import com.player.diyp2020.plugin.MenuManagerPlugin;

import java.util.ArrayList;

public class DanyProxy {
    public static void init(Context context) {
        Dany.init(context);
    }

    /**
     * The adapter's c_4 supplies the name (b) and the items (a), and plugins see the view holder
     * only through the ViewHolder interface.
     */
    public static void displayMenu(y0 adapter, y0.a viewHolder, int childIndex) {
        Menu menu = new Menu(adapter.c_4.b);
        menu.addItems(adapter.c_4.a);
        DpPluginManager.displayMenuChild(new Y0ViewHolder(viewHolder), menu, childIndex);
    }

    public static void onMenuChildClicked(o1 self) {
        // The clicked group is looked up with the static o1.t, and o1.s is passed as the child
        // index.
        l1 menu = self.l.get(o1.t);
        Menu left = new Menu(menu.b);
        left.addItems(menu.a);
        DpPluginManager.onMenuChildClicked(left, o1.s);
    }

    public static void onMenuCreate(ArrayList<l1> data) {
        for (Menu menu: DpPluginManager.onMenuCreate()) {
            l1 group = new l1();
            group.b = menu.name;
            group.a.addAll(menu.getItems());
            data.add(group);
        }
        for (l1 group: data) {
            ArrayList<String> items = group.a;
            // The literal entry goes in at position 0, and only into a non-empty group with
            // exactly this name; plugins and the filter below see it afterwards and can still
            // remove it.
            if ("频道管理".equals(group.b) && !items.isEmpty())
                items.add(0, "我的收藏");
            Menu menu = new Menu(group.b);
            menu.addItems(items);
            // A group's items are replaced by the Menu's items only when a plugin reports a
            // change.
            if (DpPluginManager.onMenuCreate(menu)) {
                items.clear();
                items.addAll(menu.getItems());
            }
        }
        // The filter runs last, so it also sees every plugin addition; it is skipped if that
        // plugin is not registered.
        DpPlugin plugin = DpPluginStore.findPlugin(MenuManagerPlugin.PLUGIN_NAME);
        if (plugin != null)
            ((MenuManagerPlugin) plugin).filterMenu(data);
    }

    /**
     * Exposes only the holder's TextView t: a lookup by the attribute name "t" or by that view's
     * id returns it, and any other lookup returns null.
     */
    static class Y0ViewHolder implements ViewHolder {
        private final y0.a item;

        public Y0ViewHolder(y0.a item) {
            this.item = item;
        }

        @Override
        public <V extends View> V findViewByAttr(String name) {
            if ("t".equals(name))
                return (V) this.item.t;
            return null;
        }

        @Override
        public <V extends View> V findViewById(int id) {
            TextView view = this.item.t;
            return view.getId() != id ? null : (V) view;
        }

        @Override
        public TextView getItemView() {
            return this.item.t;
        }
    }
}
