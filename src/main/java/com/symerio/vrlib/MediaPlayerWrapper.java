/*
 * Wraps an ijkplayer IMediaPlayer with a small state machine, so prepare, start, pause and stop
 * reach the player only from a fitting state. The expected order is init(), openRemoteFile(), the
 * listener setters, then prepare(). The prepared callback moves the state to PREPARED, after which
 * resume() starts playback and pause() and resume() toggle it. stop() leads to STOPPED, from which
 * prepare() may run again, and destroy() releases the player, after which most getters return
 * defaults. Errors from the player and from a failed data source both pass through one internal
 * listener to the caller's optional error listener.
 */
package com.symerio.vrlib;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;

public class MediaPlayerWrapper {
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_PREPARING = 1;
    private static final int STATUS_PREPARED = 2;
    private static final int STATUS_STARTED = 3;
    private static final int STATUS_PAUSED = 4;
    private static final int STATUS_STOPPED = 5;
    /**
     * Records the last transition this wrapper made; the player is not asked for it.
     */
    private int mStatus = STATUS_IDLE;
    protected IMediaPlayer mPlayer;
    /**
     * Read at call time by mErrorListener, so it may be set before or after init().
     */
    private IMediaPlayer.OnErrorListener mOnErrorListener;

    /**
     * Installed on every player that init() creates; it returns true whether or not a caller
     * listener is set, and it ignores that listener's return value.
     */
    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            if (null != mOnErrorListener) {
                mOnErrorListener.onError(mp, what, extra);
            }
            return true;
        }
    };

    /**
     * 初始化
     */
    public void init() {
        // Each call builds a fresh player and resets the state to IDLE; listeners registered on an
        // earlier player are not carried over, but mOnErrorListener is.
        mStatus = STATUS_IDLE;
        mPlayer = new IjkMediaPlayer();
        mPlayer.setOnErrorListener(mErrorListener);
        // PREPARED is recorded even when no outer prepared listener is set, so resume() can start.
        mPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mStatus = STATUS_PREPARED;
            }
        });
        // The decoder options are applied right after creation, before any data source is set.
        enableHardwareDecoding();
    }

    public void setDecoding(boolean hardWare) {
        // Sets both mediacodec options to 1 or both to 0, overriding the device-based choice made
        // in init(); does nothing if mPlayer is null or not an IjkMediaPlayer.
        if (mPlayer instanceof IjkMediaPlayer) {
            IjkMediaPlayer ijkPlayer = (IjkMediaPlayer) mPlayer;
            if (hardWare) {
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
            } else {
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
            }
        }
    }

    private void enableHardwareDecoding() {
        if (mPlayer instanceof IjkMediaPlayer) {
            IjkMediaPlayer ijkPlayer = (IjkMediaPlayer) mPlayer;
            // Hardware decoding is on only when MediaHelper reports device support, while
            // auto-rotate is set to 1 either way.
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", MediaHelper.isDeviceSupportHardDecorder() ? 1 : 0);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1L);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 30);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-fps", 0);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        }
    }

    /**
     * 打开远程文件
     */
    public void openRemoteFile(String path) {
        // Nothing is rethrown: any exception, including one from a null mPlayer before init(), is
        // reported as MEDIA_ERROR_UNKNOWN with extra 0, and the state is left unchanged.
        try {
            mPlayer.setDataSource(path);
        } catch (Exception e) {
            mErrorListener.onError(mPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            e.printStackTrace();
        }
    }

    protected IMediaPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * 准备
     */
    public void prepare() {
        // Allowed only from IDLE or STOPPED; the state becomes PREPARING at once and turns
        // PREPARED only in the prepared callback, so a repeated call while preparing is ignored.
        if (null != mPlayer && (STATUS_IDLE == mStatus || STATUS_STOPPED == mStatus)) {
            mPlayer.prepareAsync();
            mStatus = STATUS_PREPARING;
        }
    }

    /**
     * 停止
     */
    public void stop() {
        // From PREPARING or PREPARED this does nothing and keeps the state.
        if (null != mPlayer && (STATUS_STARTED == mStatus || STATUS_PAUSED == mStatus)) {
            mPlayer.stop();
            mStatus = STATUS_STOPPED;
        }
    }

    /**
     * Pause play.
     */
    public void pause() {
        onPause();
    }

    /**
     * Resume play.
     */
    public void resume() {
        onStart();
    }

    public void destroy() {
        // stop() runs first so that a playing player is halted before release; afterwards init()
        // must run again before further use.
        stop();
        if (null != mPlayer) {
            mPlayer.release();
        }
        mPlayer = null;
        mStatus = STATUS_IDLE;
    }

    /**
     * Duration of video playing.
     *
     * @return Playing duration.
     */
    public long getDuration() {
        // Returns 0 when there is no player.
        long retDuration = 0;
        if (null != mPlayer) {
            retDuration = mPlayer.getDuration();

        }

        return retDuration;
    }

    /**
     * 播放到指定位置
     */
    public boolean seekTo(long whereMS) {
        // true means only that a player existed to take the request.
        boolean retValue = false;
        if (null != mPlayer) {
            mPlayer.seekTo(whereMS);
            retValue = true;

        }
        return retValue;
    }

    /**
     * Get current play position.
     *
     * @return Current position.
     */
    public long getCurrentPosition() {
        long retPos = 0;
        if (null != mPlayer) {
            retPos = mPlayer.getCurrentPosition();
        }
        return retPos;
    }

    /**
     * 设置循环播放
     */
    public void setLooping(boolean isLop) {

        if (null != mPlayer) {
            mPlayer.setLooping(isLop);
        }
    }

    /**
     * 是否循环播放
     */
    public boolean isLooping() {
        return null == mPlayer ? false : mPlayer.isLooping();
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        return null == mPlayer ? false : mPlayer.isPlaying();
    }

    /**
     * Get current video width.
     */
    public int getVideoWidth() {
        return null == mPlayer ? 0 : mPlayer.getVideoWidth();
    }

    /**
     * Get current video height.
     */
    public int getVideoHeight() {
        return null == mPlayer ? 0 : mPlayer.getVideoHeight();
    }

    /**
     * To reset the media status.
     */
    public void reset() {
        if (null != mPlayer) {
            mPlayer.reset();
        }
        // The state returns to IDLE even without a player, so prepare() is accepted next.
        mStatus = STATUS_IDLE;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        // This forwarder has no null check, so it must be called between init() and destroy().
        mPlayer.setScreenOnWhilePlaying(screenOn);
    }

    /**
     * 设置左右两个通道的声音
     */
    public void setVolume(float leftVolume, float rightVolume) {
        if (null != mPlayer) {
            mPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * @return Gets media information base on the media player instance.
     */
    protected MediaInfo getMeidaInfo() {
        return null == mPlayer ? null : mPlayer.getMediaInfo();
    }

    public String getDataSource() {
        String retSource = "";
        if (null != mPlayer) {
            retSource = mPlayer.getDataSource();
        }
        return retSource;
    }

    // Pause if currently playing.
    private void onPause() {
        // Checks the player itself rather than mStatus, so a prepared but not yet started player
        // is left alone.
        if (null != mPlayer) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                mStatus = STATUS_PAUSED;
            }
        }
    }

    // Start if prepared or paused.
    private void onStart() {
        if (null != mPlayer) {
            // A player that is still PREPARING is not started; resume() has to be called again
            // after the prepared callback.
            if (STATUS_PREPARED == mStatus || STATUS_PAUSED == mStatus) {
                mPlayer.start();
                mStatus = STATUS_STARTED;
            }
        }
    }

    public void setOnPreparedListener(final IMediaPlayer.OnPreparedListener preparedListener) {
        // Replaces the prepared listener that init() installed; it takes effect only after init(),
        // and a later init() drops it.
        if (null != mPlayer) {
            // PREPARED is recorded first, so resume() can start the player from the listener on.
            mPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    mStatus = STATUS_PREPARED;
                    preparedListener.onPrepared(mp);
                }
            });
        }
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener errorListener) {
        // Stored in a field rather than on the player, so it survives init() and destroy().
        mOnErrorListener = errorListener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener infoListener) {
        // Registered on the current player only, so it must be set after init() and set again
        // after every new init().
        if (null != mPlayer) {
            mPlayer.setOnInfoListener(infoListener);
        }
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener bufferingListenr) {
        if (null != mPlayer) {
            mPlayer.setOnBufferingUpdateListener(bufferingListenr);
        }
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener completionListener) {
        if (null != mPlayer) {
            mPlayer.setOnCompletionListener(completionListener);
        }
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener seekCompleteListener) {
        if (null != mPlayer) {
            mPlayer.setOnSeekCompleteListener(seekCompleteListener);
        }
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener) {
        if (null != mPlayer) {
            mPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
        }
    }
}
