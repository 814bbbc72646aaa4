// Stand-in for ijkplayer's IjkMediaPlayer: a clock-driven player that decodes nothing but goes through prepare, start, pause, seek, completion and error.
package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Every source plays for DURATION_MS. The position is measured with SystemClock.uptimeMillis while
 * started, and completion is posted on the main Looper for the moment the position reaches the
 * duration, so under Robolectric advancing the main Looper's clock by the remaining time completes
 * playback. All listeners are called on the main Looper: onVideoSizeChanged, onBufferingUpdate(100)
 * and onPrepared after prepareAsync, onInfo(MEDIA_INFO_VIDEO_RENDERING_START) after the first start.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    /** FourCC "RV32". */
    public static final int SDL_FCC_RV32 = 'R' | ('V' << 8) | ('3' << 16) | ('2' << 24);

    /** Length of every source this stand-in plays. */
    public static final long DURATION_MS = 30000;
    public static final int VIDEO_WIDTH = 1920;
    public static final int VIDEO_HEIGHT = 1080;

    private static final List<String> SCHEMES = Arrays.asList("file", "http", "https", "rtmp", "rtsp", "content");

    /**
     * Listeners here always run on the main Looper, while ijkplayer posts them to the Looper of
     * the thread that created the player and falls back to the main Looper only when that thread
     * has none.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mDataSource;
    private boolean mPreparing;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mLooping;
    private boolean mRenderingStarted;
    /** Position when last started, paused or sought. */
    private long mPosition;
    private long mStartedAt;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            mPlaying = false;
            mPosition = DURATION_MS;
            if (mLooping) {
                mPosition = 0;
                start();
            } else if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    /** Nothing is decoded, so the codec and player options change nothing. */
    public void setOption(int category, String name, long value) {
    }

    /**
     * Takes any non-empty path; whether it can be opened shows at prepare: a local path ("/...") or
     * a URI whose scheme is file, http, https, rtmp, rtsp or content can.
     */
    @Override
    public void setDataSource(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("empty data source");
        }
        mDataSource = path;
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    /**
     * A source of another scheme reports MEDIA_ERROR_UNKNOWN, a local file that does not exist or
     * cannot be read MEDIA_ERROR_IO; any other source is prepared. Without a data source this does
     * nothing.
     */
    @Override
    public void prepareAsync() {
        if (mDataSource == null || mPreparing || mPrepared) {
            return;
        }
        mPreparing = true;
        final File file = localFile(mDataSource);
        final String source = mDataSource;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPreparing = false;
                String scheme = Uri.parse(source).getScheme();
                if (!source.startsWith("/") && (scheme == null || !SCHEMES.contains(scheme.toLowerCase()))) {
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                if (file != null && !(file.isFile() && file.canRead())) {
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_IO, 0);
                    }
                    return;
                }
                mPrepared = true;
                if (mOnVideoSizeChangedListener != null) {
                    mOnVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
                }
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
                }
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    private static File localFile(String source) {
        if (source.startsWith("/")) {
            return new File(source);
        }
        Uri uri = Uri.parse(source);
        return "file".equalsIgnoreCase(uri.getScheme()) ? new File(uri.getPath()) : null;
    }

    /** Starts from the current position, or from 0 after completion; only once prepared. */
    @Override
    public void start() {
        if (!mPrepared || mPlaying) {
            return;
        }
        if (mPosition >= DURATION_MS) {
            mPosition = 0;
        }
        mPlaying = true;
        mStartedAt = SystemClock.uptimeMillis();
        mHandler.postDelayed(mCompletion, DURATION_MS - mPosition);
        if (!mRenderingStarted) {
            mRenderingStarted = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    @Override
    public void pause() {
        if (mPlaying) {
            mPosition = getCurrentPosition();
            mPlaying = false;
            mHandler.removeCallbacks(mCompletion);
        }
    }

    /** Back to the stopped state: prepareAsync is needed again before start. */
    @Override
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        mPlaying = false;
        mPreparing = false;
        mPrepared = false;
        mRenderingStarted = false;
        mPosition = 0;
    }

    @Override
    public void reset() {
        stop();
        mDataSource = null;
    }

    @Override
    public void release() {
        reset();
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnBufferingUpdateListener = null;
        mOnSeekCompleteListener = null;
        mOnVideoSizeChangedListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
    }

    /** Moves the position (kept within 0..duration) and posts onSeekComplete. */
    @Override
    public void seekTo(long msec) {
        mPosition = Math.max(0, Math.min(msec, DURATION_MS));
        if (mPlaying) {
            mHandler.removeCallbacks(mCompletion);
            mStartedAt = SystemClock.uptimeMillis();
            mHandler.postDelayed(mCompletion, DURATION_MS - mPosition);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        if (!mPlaying) {
            return mPosition;
        }
        return Math.min(DURATION_MS, mPosition + SystemClock.uptimeMillis() - mStartedAt);
    }

    /** 0 until prepared. */
    @Override
    public long getDuration() {
        // ijkplayer reports the stream's real duration, while every prepared source here reports
        // the fixed DURATION_MS.
        return mPrepared ? DURATION_MS : 0;
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    @Override
    public boolean isLooping() {
        return mLooping;
    }

    @Override
    public int getVideoWidth() {
        // Fixed at VIDEO_WIDTH by VIDEO_HEIGHT here, while ijkplayer gives the size of the decoded
        // stream.
        return mPrepared ? VIDEO_WIDTH : 0;
    }

    @Override
    public int getVideoHeight() {
        return mPrepared ? VIDEO_HEIGHT : 0;
    }

    /** Nothing is drawn, so the screen, volume and surface settings change nothing. */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    /**
     * ijkplayer hands the surface to its native renderer, while this ignores it.
     */
    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public MediaInfo getMediaInfo() {
        // ijkplayer fills MediaInfo with the player name, the decoder names and the stream
        // metadata, while this returns an empty one.
        return new MediaInfo();
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }
}
