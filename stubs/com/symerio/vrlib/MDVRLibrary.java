// Stand-in for the VR renderer of the vrlib player (MDVRLibrary): renders nothing, hands the player a Surface and records what it is given.
package com.symerio.vrlib;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The player base creates one per render view. The constructor hands the video Surface to the
 * callback at once. Danmaku, animations and menus are kept in lists that the getters return; a menu
 * is "picked" with pickMenu, which calls its callback on the UI thread.
 */
public class MDVRLibrary {
    public static final int INTERACTIVE_MODE_MOTION = 1;
    public static final int INTERACTIVE_MODE_TOUCH = 2;
    /** One picture. */
    public static final int DISPLAY_MODE_NORMAL = 1;
    /** Split screen for VR glasses. */
    public static final int DISPLAY_MODE_GLASS = 2;

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    /** A sprite (pushSpriteAnimate) or a frame sequence (pushSequnceFrames): its file or folder. */
    public static class Animation {
        public final String file;

        Animation(String file) {
            this.file = file;
        }
    }

    /** A menu button placed in the VR scene. */
    public static class RenderMenu {
        final IMediaPlayer.MenuCallback callback;

        RenderMenu(IMediaPlayer.MenuCallback callback) {
            this.callback = callback;
        }
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private int mInteractiveMode = INTERACTIVE_MODE_MOTION;
    private int mDisplayMode = DISPLAY_MODE_NORMAL;
    private boolean mRenderMenuShow = true;
    private boolean mRenderCustomMenuShow = true;
    private final List<DanmaKuInfo> mDanmaKus = new ArrayList<>();
    private final List<Animation> mAnimations = new ArrayList<>();
    private final Map<String, RenderMenu> mMenus = new LinkedHashMap<>();

    /**
     * @param renderView the view the video would be drawn in; not used (use a plain View or
     *                   SurfaceView in the layout, a GLSurfaceView would need a GL renderer)
     * @param callback   receives the Surface the player decodes into, before the constructor returns
     */
    public MDVRLibrary(Activity activity, View renderView, IOnSurfaceReadyCallback callback) {
        mSurfaceTexture = new SurfaceTexture(0);
        mSurface = new Surface(mSurfaceTexture);
        if (callback != null) {
            callback.onSurfaceReady(mSurface);
        }
    }

    public void switchInteractiveMode(Activity activity, int mode) {
        mInteractiveMode = mode;
    }

    public int getInteractiveMode() {
        return mInteractiveMode;
    }

    public void switchDisplayMode(Activity activity, int mode) {
        mDisplayMode = mode;
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }

    /** Nothing is rendered, so resuming and pausing change nothing. */
    public void onResume() {
    }

    public void onPause() {
    }

    /** Frees the Surface; the library is not used afterwards. */
    public void onDestroy() {
        if (mSurface != null) {
            mSurface.release();
            mSurfaceTexture.release();
            mSurface = null;
            mSurfaceTexture = null;
        }
    }

    public void pushDanmaKuMessage(DanmaKuInfo info) {
        mDanmaKus.add(info);
    }

    public List<DanmaKuInfo> getDanmaKuMessages() {
        return mDanmaKus;
    }

    public void pushSpriteAnimate(String file, PointF from, PointF to, int duration, boolean removeAtEnd) {
        mAnimations.add(new Animation(file));
    }

    public void pushSequnceFrames(String dir, int firstFrame, int frameCount, PointF from, PointF to, int duration) {
        mAnimations.add(new Animation(dir));
    }

    public List<Animation> getAnimations() {
        return mAnimations;
    }

    /** A menu with an id already given replaces the earlier one. */
    public void pushCreateRenderMenu(String id, String image, PointF position, PointF size, IMediaPlayer.MenuCallback callback) {
        mMenus.put(id, new RenderMenu(callback));
    }

    public List<RenderMenu> getRenderMenus() {
        return new ArrayList<>(mMenus.values());
    }

    public void setRenderMenuShow(boolean show) {
        mRenderMenuShow = show;
    }

    public boolean isRenderMenuShow() {
        return mRenderMenuShow;
    }

    public void setRenderCustomMenuShow(boolean show) {
        mRenderCustomMenuShow = show;
    }

    public boolean isRenderCustomMenuShow() {
        return mRenderCustomMenuShow;
    }

    /**
     * Picks the created menu with this id, as gazing at it in VR would: its callback gets the id,
     * on the UI thread (at once when called there, else posted). Hidden (setRenderCustomMenuShow
     * false) or unknown menus cannot be picked.
     *
     * @return whether a callback was called or posted
     */
    public boolean pickMenu(final String id) {
        final RenderMenu menu = mMenus.get(id);
        if (menu == null || !mRenderCustomMenuShow || menu.callback == null) {
            return false;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            menu.callback.onEvent(id);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    menu.callback.onEvent(id);
                }
            });
        }
        return true;
    }
}
