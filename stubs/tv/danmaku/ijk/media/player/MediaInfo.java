// Stand-in for ijkplayer's MediaInfo; the app only passes it on (MediaPlayerWrapper.getMeidaInfo), so it carries no fields.
package tv.danmaku.ijk.media.player;

/**
 * ijkplayer's class holds decoder names and metadata; this holds none.
 */
public class MediaInfo {
}
