/*
 * Removes configured groups and items from the menu list that DanyProxy.onMenuCreate passes in.
 * The rules are a JSON array, read from Storage under this plugin's key or, when nothing is
 * stored, from a bundled asset file. Each rule names a parent group and, optionally, the children
 * to drop. filterMenu keeps the list it filtered in menus. MenuItem, ViewHolder and MenuAdapter
 * describe a check-box list of entries, and getView builds each row in code.
 */
package com.player.diyp2020.plugin;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.e.c.l1;

import com.elrevik.android.andy.diy.Menu;
import com.elrevik.android.andy.diy.Storage;
import com.elrevik.android.andy.diy.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuManagerPlugin extends AbsSpecialPlugin implements DialogInterface.OnClickListener {
    public static final String PLUGIN_NAME = "Shw.MenuManager";

    private static final boolean GUI = false;
    private static final String MENU_MANAGER_ITEM = "菜单管理";
    private static final String ASSETS_MENU_MANAGER_NAME = "diyp_plugin_menu_manager.json";
    private static final String STORAGE_MENUS = "menus";
    private static final String JSON_CHILD = "child";
    private static final String JSON_PARENT = "parent";

    private List<l1> menus;

    /**
     * Stored JSON takes priority over the asset. The asset's lines are joined without separators,
     * and an IOException returns null, in which case filterMenu does nothing.
     */
    private String getIgnoreMenus() {
        String json = Storage.getString(storageKey(STORAGE_MENUS), "");
        if (!TextUtils.isEmpty(json))
            return json;
        try (InputStream is = this.context.getAssets().open(ASSETS_MENU_MANAGER_NAME)) {
            StringBuilder builder = new StringBuilder();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
                String line;
                while ((line = br.readLine()) != null)
                    builder.append(line);
                return builder.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void filterMenu(List<l1> data) {
        // Stores a reference to the caller's list itself.
        this.menus = data;
        String text = getIgnoreMenus();
        if (TextUtils.isEmpty(text))
            return;
        try {
            JSONArray array = new JSONArray(text);
            int n = array.length();
            // Expected shape: [{"parent":"name","child":["item",...]}, ...]. An entry that is not
            // an object throws, and through the catch below this ends filtering for all remaining
            // rules.
            for (int i = 0; i < n; i++) {
                JSONObject jo = array.optJSONObject(i);
                String parent = jo.optString(JSON_PARENT);
                JSONArray children = jo.optJSONArray(JSON_CHILD);
                // A missing or empty child array means the whole group is removed.
                int childCount = children == null ? 0 : children.length();
                Iterator<l1> iterator = data.iterator();
                while (iterator.hasNext()) {
                    l1 menu = iterator.next();
                    if (!parent.equals(menu.b))
                        continue;
                    // Example: {"parent":"A"} drops group A, while
                    // {"parent":"A","child":["x","y"]} keeps A but removes its first "x" and its
                    // first "y".
                    if (childCount == 0)
                        iterator.remove();
                    else {
                        ArrayList<String> items = menu.a;
                        for (int k = 0; k < childCount; k++) {
                            String child = children.optString(k);
                            // ArrayList.remove(Object) drops only the first equal item, and names
                            // that are not in the group are ignored.
                            items.remove(child);
                        }
                    }
                    // Only the first group with the rule's name is changed; later groups with the
                    // same name keep their items.
                    break;
                }
            }
        } catch (Exception ignore) {}
    }

    @Override
    public Menu createMenu() {
        return null;
    }

    @Override
    public boolean createMenu(Menu parent) {
        return false;
    }

    @Override
    public void displayChild(com.elrevik.android.andy.diy.ViewHolder holder, Menu menu, int childIndex) {
    }

    @Override
    public boolean onChildClicked(Menu menu, int childIndex) {
        return false;
    }

    @Override
    public String getPluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    static class MenuItem {
        String name;
        boolean checked;
        List<MenuItem> child;
    }

    static class ViewHolder {
        CheckBox box;
        TextView text;
        int pos;
    }

    class MenuAdapter extends BaseAdapter implements View.OnClickListener {
        final List<MenuItem> items = new ArrayList<>();

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public MenuItem getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Reuses a recycled row only when its tag is this ViewHolder type; otherwise it builds
            // a horizontal row with a check box followed by a label.
            if (view != null && view.getTag() instanceof ViewHolder)
                holder = (ViewHolder) view.getTag();
            else {
                Context context = parent.getContext();
                LinearLayout root;
                CheckBox box;
                TextView text;

                view = root = new LinearLayout(context);
                view.setTag(holder = new ViewHolder());
                // Sizes are given in dp and converted with Utils.dp2px.
                int margin = Utils.dp2px(5);
                int verticalPadding = Utils.dp2px(15);
                int horizontalPadding = Utils.dp2px(25);

                root.setOrientation(LinearLayout.HORIZONTAL);
                root.setGravity(Gravity.CENTER_VERTICAL);
                root.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

                holder.box = box = new CheckBox(context);
                LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                bp.setMargins(margin, margin, margin, margin);
                root.addView(box, bp);

                holder.text = text = new TextView(context);
                LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                tp.setMargins(margin, margin, margin, margin);
                root.addView(text, tp);
            }
            MenuItem item = this.getItem(position);
            holder.box.setChecked(item.checked);
            holder.text.setText(item.name);
            // pos records which item the row currently shows, because rows are reused across
            // positions.
            holder.pos = position;
            return view;
        }

        @Override
        public void onClick(View v) {
        }
    }
}
