package com.player.diyp2020;

import android.widget.TextView;

import c.e.c.l1;
import c.e.c.o1;
import c.e.c.y0;

import com.player.activity.PlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the host's part: starts the plugins, opens the player, builds the left menu and clicks a
 * 断流控制 row, printing what the host would show.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerHostExample {

    @Test
    public void run() throws Exception {
        Host.start();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        System.out.println("toast: " + Host.latestToast());

        ArrayList<l1> data = new ArrayList<>();
        data.add(group("频道管理", "央视频道", "卫视频道", "菜单管理"));
        data.add(group("解码方式", "智能解码", "硬解码", "软解码"));
        DanyProxy.onMenuCreate(data);
        System.out.println("left menu:");
        for (l1 group : data)
            System.out.println("  " + group.b + ": " + group.a);

        o1 menu = new o1();
        menu.l = data;
        o1.t = data.size() - 2;
        o1.s = 2;
        l1 breakNet = data.get(o1.t);
        printRows(player, breakNet);
        System.out.println("click: " + breakNet.b + " / " + breakNet.a.get(o1.s));
        DanyProxy.onMenuChildClicked(menu);
        System.out.println("toast: " + Host.latestToast());
        printRows(player, breakNet);
    }

    private static l1 group(String name, String... items) {
        l1 group = new l1();
        group.b = name;
        group.a.addAll(Arrays.asList(items));
        return group;
    }

    private static void printRows(PlayerActivity player, l1 group) {
        y0 adapter = new y0();
        adapter.c_4 = group;
        System.out.println(group.b + " rows:");
        for (int i = 0; i < group.a.size(); i++) {
            y0.a row = new y0.a();
            row.t = new TextView(player);
            row.t.setText(group.a.get(i));
            DanyProxy.displayMenu(adapter, row, i);
            System.out.printf("  %-12s #%08X%n", row.t.getText(), row.t.getCurrentTextColor());
        }
    }
}
