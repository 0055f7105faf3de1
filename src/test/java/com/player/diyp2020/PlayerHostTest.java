/*
 * Drives the player plugins as the host app does, through DanyProxy calls and PlayerActivity's
 * lifecycle, with a fresh plugin load before each test. The menu tests build host groups and let
 * onMenuCreate add plugin groups and filter items. They then click rows through Host and read back
 * toasts, row text and colour, and Storage keys. Timed checks set the received-bytes counter and
 * advance the main looper by hand. The Player subclass counts calls to q instead of running
 * PlayerActivity's q. PlayerActivity.g0 and MySettings are shared, so they are reset after each
 * test.
 */
package com.player.diyp2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.e.c.d1;
import c.e.c.l1;

import com.elrevik.android.andy.diy.Storage;
import com.elrevik.android.andy.diy.player.IjkExoMediaPlayer;
import com.elrevik.android.andy.diy.plugin.DpPlugin;
import com.elrevik.android.andy.diy.plugin.DpPluginStore;
import com.elrevik.android.andy.diy.plugin.IMediaPlayerPlugin;
import com.player.activity.PlayerActivity;
import com.player.views.media.IjkVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTrafficStats;

import setting.MySettings;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The menu and player-screen jobs, driven as the host drives them: DanyProxy's calls and the
 * player activity's lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerHostTest {
    private Application app;

    /** Counts the host's channel replays. */
    public static class Player extends PlayerActivity {
        /**
         * This counts q calls, because the override never calls super.
         */
        int replays;

        @Override
        public void q() {
            replays++;
        }
    }

    /**
     * Each test starts from an emptied plugin store with freshly loaded plugins.
     */
    @Before
    public void start() throws Exception {
        app = Host.start();
    }

    @After
    public void reset() {
        // Without this reset, one test's overlay or codec choice would carry into the next test.
        PlayerActivity.g0 = null;
        MySettings.get().setMediaCodec(0);
    }

    /**
     * Builds the three host groups, the last one empty, and lets onMenuCreate add and filter. It
     * is rebuilt on every call, so a stored filter written between calls takes effect.
     */
    private static ArrayList<l1> hostMenu() {
        ArrayList<l1> data = new ArrayList<>();
        data.add(Host.group("频道管理", "央视频道", "菜单管理"));
        data.add(Host.group("解码方式", "智能解码", "硬解码", "软解码"));
        data.add(Host.group("设置"));
        DanyProxy.onMenuCreate(data);
        return data;
    }

    /**
     * Sets the total received bytes, then runs whatever the main looper has due within 1024 ms.
     * The int cast keeps totals below 2 GiB.
     */
    private static void tick(long bytes) {
        ShadowTrafficStats.setTotalRxBytes((int) bytes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1024));
    }

    @Test
    public void leftMenuGetsPluginMenusAndItemsThenTheFilter() {
        ArrayList<l1> data = hostMenu();
        // With no stored filter, 我的收藏 is added first and 菜单管理 is dropped.
        assertEquals(Arrays.asList("我的收藏", "央视频道"), Host.find(data, "频道管理").a);
        assertEquals(Arrays.asList("智能解码", "硬解码", "软解码", "Exo解码"), Host.find(data, "解码方式").a);
        assertTrue(Host.find(data, "设置").a.isEmpty());
        assertEquals(10, Host.find(data, "断流控制").a.size());
        assertEquals(Collections.singletonList("节目下载"), Host.find(data, "扩展菜单").a);

        // A parent-only entry removes the whole group, and an entry with child removes just those
        // children. 菜单管理 comes back in 频道管理, so the default removal seen above applies only while
        // no filter is stored.
        Storage.putString("Shw.MenuManager@menus", "[{\"parent\": \"扩展菜单\"}, {\"parent\": \"解码方式\", \"child\": [\"硬解码\"]}]");
        data = hostMenu();
        assertNull(Host.find(data, "扩展菜单"));
        assertEquals(Arrays.asList("我的收藏", "央视频道", "菜单管理"), Host.find(data, "频道管理").a);
        assertEquals(Arrays.asList("智能解码", "软解码", "Exo解码"), Host.find(data, "解码方式").a);
    }

    @Test
    public void breakNetChoiceIsShownStoredAndRestored() {
        Robolectric.buildActivity(Player.class).setup();
        ArrayList<l1> data = hostMenu();
        l1 breakNet = Host.find(data, "断流控制");
        int selected = app.getResources().getColor(androidx.media.R.drawable.notification_icon_background);
        int plain = app.getResources().getColor(ansheng.xinghezhibo.R.color.color004b);
        // With nothing stored, index 0 is the current choice and is shown wrapped in 『』.
        assertEquals("『关闭』", Host.row(breakNet, 0).getText().toString());

        // Child 4 is stored under Shw.BreakNet@index, and the 『』 mark and the selected colour move
        // from row 0 to row 4.
        Host.click(data, "断流控制", 4);
        assertEquals("已开启断流检测", Host.latestToast());
        assertEquals(4, Storage.getInt("Shw.BreakNet@index", 0));
        TextView chosen = Host.row(breakNet, 4);
        assertEquals("『50K 5秒』", chosen.getText().toString());
        assertEquals(selected, chosen.getCurrentTextColor());
        assertEquals("关闭", Host.row(breakNet, 0).getText().toString());
        assertEquals(plain, Host.row(breakNet, 0).getCurrentTextColor());

        // A new activity reads the stored index back, so row 4 stays marked.
        Robolectric.buildActivity(Player.class).setup();
        assertEquals("『50K 5秒』", Host.row(breakNet, 4).getText().toString());

        // A click in another group leaves the stored break-net choice alone.
        Host.click(data, "解码方式", 0);
        assertEquals(4, Storage.getInt("Shw.BreakNet@index", 0));
        Host.click(data, "断流控制", 0);
        assertEquals("无断流检测", Host.latestToast());
        // Reading with default -1 proves that 0 was written, not merely absent.
        assertEquals(0, Storage.getInt("Shw.BreakNet@index", -1));
    }

    @Test
    public void breakNetReplaysAfterTooManyLowTicksAndStopsWithThePlayer() {
        ActivityController<Player> controller = Robolectric.buildActivity(Player.class).setup();
        Player player = controller.get();
        ShadowTrafficStats.setTotalRxBytes(0);
        Host.click(hostMenu(), "断流控制", 1);
        long traffic = 0;
        // Five ticks of 10 KiB, one of 30 KiB, then five more of 10 KiB give no replay, but a
        // sixth 10 KiB tick in a row does. Under choice 1, 10 KiB per tick counts as low and the
        // 30 KiB tick breaks the run, so six low ticks in a row trigger a replay.
        for (int i = 0; i < 5; i++) tick(traffic += 10 * 1024);
        tick(traffic += 30 * 1024);
        for (int i = 0; i < 5; i++) tick(traffic += 10 * 1024);
        assertEquals(0, player.replays);
        tick(traffic += 10 * 1024);
        assertEquals(1, player.replays);
        assertEquals("触发断流控制", Host.latestToast());

        // While stopped, eight ticks with no traffic cause no replay.
        controller.pause().stop();
        for (int i = 0; i < 8; i++) tick(traffic);
        assertEquals(1, player.replays);
        controller.start().resume();
        // After resume, six flat ticks give exactly one more replay.
        for (int i = 0; i < 6; i++) tick(traffic);
        assertEquals(2, player.replays);
    }

    /** As the host's video view does when it opens a stream: asks the player plugin first. */
    private static IMediaPlayer createPlayer(IjkVideoView view, int decodeMode) {
        DpPlugin<IjkVideoView> plugin = DpPluginStore.findPlugin("Shw.Player");
        // init makes the view the plugin's target, which the getTarget check below confirms.
        plugin.init(view);
        return ((IMediaPlayerPlugin) plugin).createPlayer(decodeMode);
    }

    @Test
    public void exoPlayerIsCreatedOnlyForTheExoCodec() {
        IjkVideoView view = new IjkVideoView(app);
        hostMenu();
        // Codec 3 with decode mode 0 yields an IjkExoMediaPlayer, while decode mode 1, or codec 1,
        // yields null.
        MySettings.get().setMediaCodec(3);
        assertTrue(createPlayer(view, 0) instanceof IjkExoMediaPlayer);
        assertSame(view, DpPluginStore.findPlugin("Shw.Player").getTarget());
        assertNull(createPlayer(view, 1));
        MySettings.get().setMediaCodec(1);
        assertNull(createPlayer(view, 0));
    }

    @Test
    public void overlayGetsConfiguredColoursOnEveryResume() throws Exception {
        // Only id 7 has a view in the tree built below, yet the resume is still expected to
        // succeed with the id 8 entry present.
        DpPluginStore.findPlugin("Shw.Prettify").setConfigs(Collections.singletonMap("l-menu",
                new JSONArray("[{\"id\": 7, \"background\": \"#FF336699\"}, {\"id\": 8, \"background\": \"#FF000000\"}]")));
        ActivityController<Player> controller = Robolectric.buildActivity(Player.class).setup();
        LinearLayout root = new LinearLayout(app);
        View menu = new View(app);
        menu.setId(7);
        root.addView(menu);
        // The overlay is set after setup, so its background stays unset until the next resume
        // applies the configured colour.
        PlayerActivity.g0 = new d1();
        PlayerActivity.g0.r = root;
        assertNull(menu.getBackground());
        controller.pause().resume();
        assertEquals(0xFF336699, ((ColorDrawable) menu.getBackground()).getColor());
    }

    @Test
    public void playerBindsTheP2pServicesUntilDestroyed() {
        // A plain activity binds nothing, so every binding counted below comes from the player.
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        ActivityController<Player> controller = Robolectric.buildActivity(Player.class).setup();
        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        assertEquals(8, bound.size());
        // There are eight bind calls, all made with one and the same ServiceConnection.
        assertEquals(1, new HashSet<>(bound).size());
        controller.pause().stop().destroy();
        // Destroy unbinds that connection once, so the unbound list equals the first bound entry.
        assertEquals(bound.subList(0, 1), shadowOf(app).getUnboundServiceConnections());
    }
}
