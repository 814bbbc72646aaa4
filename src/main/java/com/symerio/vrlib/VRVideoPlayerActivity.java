/*
 * Binds one player wrapper to one MDVRLibrary renderer for the life of the activity. The player
 * exists from onCreate, but the renderer only from initView, so every renderer call first checks
 * mVRLibrary for null. The renderer hands its Surface to the player through a callback. Later
 * display choices, motion or touch control and split screen, are forwarded to the renderer.
 * mTwoDModeView keeps what initView decided about the source.
 */
package com.symerio.vrlib;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;

/**
 * Player base. onCreate opens getIntent().getData() in mMediaPlayerWrapper and prepares it; the
 * subclass sets its listeners right after super.onCreate and calls initView from onPrepared, which
 * builds the renderer (mVRLibrary) on that view and starts playing. Playback pauses in onPause,
 * resumes in onResume and ends in onDestroy.
 */
public class VRVideoPlayerActivity extends Activity {

    /**
     * AutoViewDependSource picks the VR view for a panorama source (width at least twice the
     * height) and the 2D view otherwise; the other two force one of them.
     */
    public enum ViewMode {
        AutoViewDependSource, Force2dViewMode, ForceVRViewMode
    }

    /**
     * Built with the activity object; init is still called in onCreate before any other use.
     */
    protected MediaPlayerWrapper mMediaPlayerWrapper = new MediaPlayerWrapper();
    protected ViewMode viewMode = ViewMode.AutoViewDependSource;
    /**
     * Null until initView; if initView runs again, the old renderer is destroyed and replaced.
     */
    protected MDVRLibrary mVRLibrary;
    private boolean mTwoDModeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMediaPlayerWrapper.init();
        Uri uri = getIntent().getData();
        if (uri != null) {
            // Without a data Uri nothing is opened, but prepare is still called.
            mMediaPlayerWrapper.openRemoteFile(uri.toString());
        }
        mMediaPlayerWrapper.prepare();
    }

    public MediaPlayerWrapper getMediaPlayerWrapper() {
        return mMediaPlayerWrapper;
    }

    /**
     * Builds the renderer on the view with this id, once the player is prepared: the video goes to
     * the renderer's Surface, the view is chosen from viewMode, then playback starts (split screen
     * off).
     */
    public void initView(int renderViewId) {
        // A repeated initView destroys the earlier renderer before building a new one on the view.
        if (mVRLibrary != null) {
            mVRLibrary.onDestroy();
        }
        mVRLibrary = new MDVRLibrary(this, findViewById(renderViewId), new MDVRLibrary.IOnSurfaceReadyCallback() {
            @Override
            public void onSurfaceReady(Surface surface) {
                // If getPlayer returns null the surface is simply not attached.
                if (mMediaPlayerWrapper.getPlayer() != null) {
                    mMediaPlayerWrapper.getPlayer().setSurface(surface);
                }
            }
        });
        switch (viewMode) {
            case Force2dViewMode:
                mTwoDModeView = true;
                break;
            case ForceVRViewMode:
                mTwoDModeView = false;
                break;
            default:
                int width = mMediaPlayerWrapper.getVideoWidth();
                int height = mMediaPlayerWrapper.getVideoHeight();
                // Flat unless the width is at least twice the height, so 3840x1920 is VR and
                // 1920x1080 is 2D. A height of 0 or less counts as flat.
                mTwoDModeView = height <= 0 || width < 2 * height;
                break;
        }
        // Every new renderer starts in the normal, non-split display whatever was chosen before.
        setVRMode(false);
        // The renderer is resumed here because onResume skipped it while mVRLibrary was still
        // null.
        mVRLibrary.onResume();
        mMediaPlayerWrapper.resume();
    }

    /**
     * true: the view follows the phone's motion (gyro); false: it is dragged by touch.
     */
    public void setMotionInteractMode(boolean motion) {
        if (mVRLibrary != null) {
            mVRLibrary.switchInteractiveMode(this, motion ? MDVRLibrary.INTERACTIVE_MODE_MOTION : MDVRLibrary.INTERACTIVE_MODE_TOUCH);
        }
    }

    /**
     * Whether the source is shown as a flat 2D picture, which has no split screen or head tracking.
     */
    public boolean isTwoDModeView() {
        return mTwoDModeView;
    }

    /**
     * Split screen for VR glasses on or off.
     */
    public void setVRMode(boolean vr) {
        if (mVRLibrary != null) {
            mVRLibrary.switchDisplayMode(this, vr ? MDVRLibrary.DISPLAY_MODE_GLASS : MDVRLibrary.DISPLAY_MODE_NORMAL);
        }
    }

    public boolean isVRMode() {
        // False before initView, as there is no renderer to ask.
        return mVRLibrary != null && mVRLibrary.getDisplayMode() == MDVRLibrary.DISPLAY_MODE_GLASS;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVRLibrary != null) {
            mVRLibrary.onResume();
        }
        mMediaPlayerWrapper.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVRLibrary != null) {
            mVRLibrary.onPause();
        }
        mMediaPlayerWrapper.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMediaPlayerWrapper.destroy();
        if (mVRLibrary != null) {
            mVRLibrary.onDestroy();
        }
    }
}
