// Stand-in for the ExoPlayer-backed ijkplayer, which no registry here serves.
package com.elrevik.android.andy.diy.player;

import android.content.Context;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkExoMediaPlayer implements IMediaPlayer {
    public IjkExoMediaPlayer(Context context) {
    }
}
