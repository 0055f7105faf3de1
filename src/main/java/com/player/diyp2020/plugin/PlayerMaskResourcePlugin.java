/*
 * Restyles the player's left menu each time PlayerActivity resumes, using the plugin's "l-menu"
 * config entry, and takes an "updateRightMenuStyle" command through invoke. prettify reaches the
 * menu's root view through PlayerActivity.g0 and its field r, and stops without error when either
 * is missing.
 */
package com.player.diyp2020.plugin;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import c.e.c.d1;

import com.elrevik.android.andy.diy.plugin.internal.BaseActivityPlugin;
import com.player.activity.PlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerMaskResourcePlugin extends BaseActivityPlugin<PlayerActivity> {
    public static final String PLUGIN_NAME = "Shw.Prettify";

    @Override
    public String getPluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public void onCreate(Activity activity) {
        if (activity instanceof PlayerActivity) {
            super.onCreate(activity);
            init((PlayerActivity) activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (activity instanceof PlayerActivity) {
            super.onResume(activity);
            prettify((PlayerActivity) activity);
        }
    }

    private void prettify(PlayerActivity activity) {
        d1 mask = PlayerActivity.g0;
        if (mask == null)
            return;
        View root = mask.r;
        if (root == null)
            return;
        // Only a JSONArray value is used; any other type, or no entry at all, leaves the views as
        // they are.
        Object value = getConfigs().get("l-menu");
        if (value instanceof JSONArray)
            dealLeftMenu(root, (JSONArray) value);
    }

    @Override
    public Object invoke(String cmd, Object... args) {
        // The command is accepted only with exactly two arguments, a TextView and then an Integer;
        // anything else goes to the base invoke.
        if ("updateRightMenuStyle".equals(cmd) && args != null && args.length == 2) {
            Object arg0 = args[0];
            Object arg1 = args[1];
            if (arg0 instanceof TextView && arg1 instanceof Integer) {
                updateRightMenuStyle((TextView) arg0, (Integer) arg1);
                return null;
            }
        }
        return super.invoke(cmd, args);
    }

    private void dealLeftMenu(View root, JSONArray jsonArray) {
        int n = jsonArray.length();
        for (int i = 0; i < n; i++) {
            JSONObject jo = jsonArray.optJSONObject(i);
            // Each entry needs a positive id. A missing id defaults to -1 and is skipped, and so
            // is any id with no matching view under root.
            int id = jo.optInt("id", -1);
            if (id <= 0)
                continue;
            View view = root.findViewById(id);
            if (view == null)
                continue;
            String background = jo.optString("background");
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", for example
            // "#80000000" for half-transparent black, and throws IllegalArgumentException for
            // anything it cannot parse.
            if (!background.isEmpty())
                view.setBackgroundColor(Color.parseColor(background));
        }
    }

    private void updateRightMenuStyle(TextView item, int index) {
    }
}
