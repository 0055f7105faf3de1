/*
 * Contract for menu plugins: DpPluginManager collects standalone menus, lets each plugin add to a
 * root menu, draws children and routes child clicks.
 */
package com.elrevik.android.andy.diy.plugin;

import com.elrevik.android.andy.diy.Menu;
import com.elrevik.android.andy.diy.ViewHolder;

public interface DpMenuPlugin<T> extends DpPlugin<T> {
    Menu createMenu();

    boolean createMenu(final Menu root);

    void displayChild(final ViewHolder viewHolder, final Menu menu, final int index);

    /**
     * @return 是否已处理
     */
    boolean onChildClicked(final Menu menu, final int index);
}
