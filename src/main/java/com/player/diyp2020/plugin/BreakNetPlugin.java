/*
 * Watches incoming network traffic while the player activity is visible, and calls the activity's
 * q() when throughput stays below a chosen threshold for too long. The user picks a level from
 * this plugin's own menu. updateIndex saves the choice and starts or stops a once-per-second check
 * on the main-thread Handler, and handleMessage reschedules that check itself. onStop pauses the
 * loop, and onResume restarts it when a level is active.
 */
package com.player.diyp2020.plugin;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.media.R;

import com.elrevik.android.andy.diy.Dany;
import com.elrevik.android.andy.diy.Menu;
import com.elrevik.android.andy.diy.Storage;
import com.elrevik.android.andy.diy.ViewHolder;
import com.elrevik.android.andy.diy.plugin.internal.ActivityMenuPlugin;
import com.player.activity.PlayerActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BreakNetPlugin extends ActivityMenuPlugin<PlayerActivity> implements Handler.Callback {
    public static final String PLUGIN_NAME = "Shw.BreakNet";

    private static final String STORAGE_KEY_BREAK_NET = "index";
    private static final int WHAT_REPLAY = 0x1023;
    private final String title = "断流控制";
    /**
     * The labels line up with limits: item i uses the Point stored under key i, and item 0 has no
     * entry, which means off.
     */
    private final List<String> items = Arrays.asList("关闭", "30K 5秒", "30K 10秒", "30K 15秒", "50K 5秒", "50K 10秒", "50K 15秒", "70K 5秒", "70K 10秒", "70K 15秒");
    /**
     * In each Point, x is the minimum kilobytes per tick and y is how many slow ticks in a row are
     * tolerated.
     */
    private final Map<Integer, Point> limits = new HashMap<>();

    private boolean background;
    private Handler handler;
    private Point limit;
    private long lastTraffic;
    /**
     * Counts slow ticks in a row, as seen by handleMessage.
     */
    private int times;
    private int index;

    {
        limits.put(1, new Point(30, 5));
        limits.put(2, new Point(30, 10));
        limits.put(3, new Point(30, 15));
        limits.put(4, new Point(50, 5));
        limits.put(5, new Point(50, 10));
        limits.put(6, new Point(50, 15));
        limits.put(7, new Point(70, 5));
        limits.put(8, new Point(70, 10));
        limits.put(9, new Point(70, 15));
    }

    @Override
    public String getPluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public void init(PlayerActivity target) {
        super.init(target);
        // The handler must exist before updateIndex runs, because updateIndex removes and posts
        // messages on it.
        this.handler = new Handler(Looper.getMainLooper(), this);
        updateIndex(Storage.getInt(storageKey(STORAGE_KEY_BREAK_NET), 0));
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
        if (activity != getTarget())
            return;
        super.onResume(activity);
        this.background = false;
        // Restarts the check after one second. lastTraffic still holds the count from before the
        // stop, so the first sample covers the whole pause.
        if (this.index > 0) {
            this.handler.removeMessages(WHAT_REPLAY);
            this.handler.sendEmptyMessageDelayed(WHAT_REPLAY, 1000);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (activity != getTarget())
            return;
        super.onStop(activity);
        this.background = true;
        this.handler.removeMessages(WHAT_REPLAY);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (activity != getTarget())
            return;
        super.onDestroy(activity);
    }

    @Override
    public Menu createMenu() {
        Menu menu = new Menu(this.title);
        menu.addItems(this.items);
        return menu;
    }

    @Override
    public boolean createMenu(Menu parent) {
        return false;
    }

    @Override
    public void displayChild(ViewHolder holder, Menu menu, int childIndex) {
        String name = menu.name;
        if (TextUtils.isEmpty(name) || !this.title.equals(name))
            return;
        Resources resources = Dany.app().getResources();
        int selected = resources.getColor(R.drawable.notification_icon_background);
        int normal = resources.getColor(ansheng.xinghezhibo.R.color.color004b);
        // The stored index equals the child position because the item list and the limit keys use
        // the same numbering.
        boolean isCurrent = this.index == childIndex;
        TextView item = (TextView) holder.getItemView();
        if (isCurrent) {
            item.setText("『" + menu.getChildName(childIndex) + "』");
            item.setTextColor(selected);
        } else
            item.setTextColor(normal);
    }

    @Override
    public boolean onChildClicked(Menu menu, int childIndex) {
        if (!this.title.equals(menu.name))
            return false;
        // Returning true marks the click as handled, and only for this plugin's own menu.
        updateIndex(childIndex);
        return true;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what != WHAT_REPLAY)
            return false;
        PlayerActivity activity = this.getTarget();
        Point limit = this.limit;
        // Returning here without rescheduling ends the loop; onResume or updateIndex starts it
        // again.
        if (limit == null || activity == null || this.background)
            return true;
        long traffic = TrafficStats.getTotalRxBytes();
        long rx = traffic - this.lastTraffic;
        // Example at level 4, (50, 5): a tick that receives 40 KB raises times, and one that
        // receives 60 KB resets it. The sixth slow tick in a row makes times 6, which is greater
        // than 5, and triggers the action.
        this.times = ((rx / 1024) < limit.x) ? (this.times + 1) : 0;
        if (this.times > limit.y) {
            toast("触发断流控制");
            activity.q();
            // Reset so that another trigger needs a fresh run of slow ticks.
            this.times = 0;
        }
        this.lastTraffic = traffic;
        this.handler.sendEmptyMessageDelayed(WHAT_REPLAY, 1000);
        return true;
    }

    private void updateIndex(int index) {
        // Any index without a limit, including 0, switches detection off and is saved as 0.
        this.limit = this.limits.get(index);
        this.handler.removeMessages(WHAT_REPLAY);
        if (this.limit == null) {
            this.index = 0;
            toast("无断流检测");
            this.lastTraffic = 0;
        } else {
            this.index = index;
            toast("已开启断流检测");
            // Sets the baseline for the first delta, so traffic from before the level was enabled
            // is not counted.
            this.lastTraffic = TrafficStats.getTotalRxBytes();
            this.handler.sendEmptyMessageDelayed(WHAT_REPLAY, 1024);
        }
        Storage.putInt(storageKey(STORAGE_KEY_BREAK_NET), this.index);
    }
}
