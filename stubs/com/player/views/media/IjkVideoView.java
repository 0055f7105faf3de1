// Stand-in for the host app's video view; the live-TV host can't be had.
package com.player.views.media;

import android.content.Context;
import android.view.View;

import com.elrevik.android.andy.diy.plugin.DpPlugin;
import com.elrevik.android.andy.diy.plugin.DpPluginStore;
import com.elrevik.android.andy.diy.plugin.IMediaPlayerPlugin;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends View {
    public IjkVideoView(Context context) {
        super(context);
    }

    /** As the host does when it opens a stream: asks the player plugin first. */
    public IMediaPlayer createPlayer(int decodeMode) {
        DpPlugin<IjkVideoView> plugin = DpPluginStore.findPlugin("Shw.Player");
        if (!(plugin instanceof IMediaPlayerPlugin))
            return null;
        plugin.init(this);
        return ((IMediaPlayerPlugin) plugin).createPlayer(decodeMode);
    }
}
