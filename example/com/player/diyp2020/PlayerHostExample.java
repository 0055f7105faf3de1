/*
 * Walks through the host's side of the plugins under Robolectric and prints the results instead of
 * asserting them. Host.start empties the plugin store and waits for the plugins to load.
 * PlayerActivity is then set up, and DanyProxy.onMenuCreate grows a two-group menu in place with
 * the plugin groups. The 断流控制 rows are printed before and after its child 2 is clicked, so the
 * moved mark and colour can be compared.
 */
package com.player.diyp2020;

import android.widget.TextView;

import c.e.c.l1;

import com.player.activity.PlayerActivity;

import java.util.ArrayList;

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
        Robolectric.buildActivity(PlayerActivity.class).setup();
        System.out.println("toast: " + Host.latestToast());

        ArrayList<l1> data = new ArrayList<>();
        data.add(Host.group("频道管理", "央视频道", "卫视频道", "菜单管理"));
        data.add(Host.group("解码方式", "智能解码", "硬解码", "软解码"));
        // The list is changed in place, so data holds the added plugin groups afterwards.
        DanyProxy.onMenuCreate(data);
        System.out.println("left menu:");
        for (l1 group : data)
            System.out.println("  " + group.b + ": " + group.a);

        l1 breakNet = Host.find(data, "断流控制");
        printRows(breakNet);
        System.out.println("click: " + breakNet.b + " / " + breakNet.a.get(2));
        Host.click(data, breakNet.b, 2);
        System.out.println("toast: " + Host.latestToast());
        printRows(breakNet);
    }

    private static void printRows(l1 group) {
        System.out.println(group.b + " rows:");
        for (int i = 0; i < group.a.size(); i++) {
            TextView row = Host.row(group, i);
            // %08X prints the ARGB colour as eight hex digits, so opaque white shows as #FFFFFFFF.
            System.out.printf("  %-12s #%08X%n", row.getText(), row.getCurrentTextColor());
        }
    }
}
