// Stand-in for the host app's player screen; the live-TV host can't be had.
package com.player.activity;

import android.app.Activity;

import c.e.c.d1;

public class PlayerActivity extends Activity {
    /** The player overlay, once the host has built it. */
    public static d1 g0;
    /** Replays the current channel; the stand-in has no player to restart. */
    public void q() {
    }
}
