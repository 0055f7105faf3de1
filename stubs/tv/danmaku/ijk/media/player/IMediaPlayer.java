// Stand-in for ijkplayer's player interface, which no registry here serves.
package tv.danmaku.ijk.media.player;

/**
 * Empty here, unlike ijkplayer's, which declares start, pause and others.
 */
public interface IMediaPlayer {
}
