/*
 * Adds an Exo decoding entry to the decode-mode menu, and later supplies an IjkExoMediaPlayer when
 * the saved codec setting points at that entry. createMenu must run before createPlayer can match,
 * because it records where the entry was placed.
 */
package com.player.diyp2020.plugin;

import com.elrevik.android.andy.diy.Menu;
import com.elrevik.android.andy.diy.ViewHolder;
import com.elrevik.android.andy.diy.player.IjkExoMediaPlayer;
import com.elrevik.android.andy.diy.plugin.IMediaPlayerPlugin;
import com.elrevik.android.andy.diy.plugin.internal.BaseMenuPlugin;
import com.player.views.media.IjkVideoView;

import java.util.Collections;
import java.util.List;

import setting.MySettings;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPlayerPlugin extends BaseMenuPlugin<IjkVideoView> implements IMediaPlayerPlugin {
    public static final String PLUGIN_NAME = "Shw.Player";
    private static final String MENU_TITLE = "解码方式";
    private final List<String> items = Collections.singletonList("Exo解码");
    /**
     * Holds -1 until createMenu finds the decode-mode menu.
     */
    private int exoDecodeIndex = -1;

    @Override
    public String getPluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public boolean createMenu(Menu menu) {
        if (!MENU_TITLE.equals(menu.name))
            return false;
        // The entry's position is the old child count; for example, with 3 existing items it lands
        // at index 3.
        this.exoDecodeIndex = menu.getChildSize();
        menu.addItems(this.items);
        return true;
    }

    @Override
    public void displayChild(ViewHolder holder, Menu menu, int index) {
    }

    @Override
    public boolean onChildClicked(Menu menu, int index) {
        return false;
    }

    @Override
    public IMediaPlayer createPlayer(int decodeMode) {
        // Returning null for any other mode or setting leaves the choice of player to other code.
        if (decodeMode != 0)
            return null;
        int mediaCodec = MySettings.get().getMediaCodec();
        if (mediaCodec != this.exoDecodeIndex)
            return null;
        return new IjkExoMediaPlayer(getTarget().getContext());
    }
}
