package com.elrevik.android.andy.diy.plugin;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Factory for an IMediaPlayer; what decodeMode selects is left to the implementation.
 */
public interface IMediaPlayerPlugin {

    IMediaPlayer createPlayer(int decodeMode);
}
