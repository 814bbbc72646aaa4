// Stand-in for the 360° video renderer of MD360PlayerActivity2: draws a black frame, hands the player a Surface, turns the view on drags.
package com.renrirex.vrbox.MD360Player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.Surface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * On the GL thread, onSurfaceCreated makes an external texture with a SurfaceTexture and Surface
 * on it and gives the Surface to the listener; each frame takes the newest video frame and clears
 * the screen (nothing is drawn). A one-finger drag turns the view (yaw and pitch, in degrees).
 */
public class MD360Renderer implements GLSurfaceView.Renderer {

    public interface IOnSurfaceReadyListener {
        void onSurfaceReady(Surface surface);
    }

    /** The head tracker: there is no sensor, so starting and stopping it change nothing. */
    public static class HeadTracker {
        public void startTracking() {
        }

        public void stopTracking() {
        }
    }

    public static final HeadTracker mHeadTracker = new HeadTracker();
    /** Degrees the view turns per pixel dragged. */
    private static final float DEGREES_PER_PIXEL = 0.2f;

    private final IOnSurfaceReadyListener mListener;
    private SurfaceTexture mSurfaceTexture;
    private boolean mVREnabled;
    private float mYaw;
    private float mPitch;
    private float mLastX;
    private float mLastY;

    private MD360Renderer(Builder builder) {
        mListener = builder.mListener;
    }

    public static Builder with(Context context) {
        return new Builder();
    }

    public static class Builder {
        private IOnSurfaceReadyListener mListener;

        public Builder listenSurfaceReady(IOnSurfaceReadyListener listener) {
            mListener = listener;
            return this;
        }

        public MD360Renderer build() {
            return new MD360Renderer(this);
        }
    }

    public boolean isVRenabled() {
        return mVREnabled;
    }

    public void setVREnabled(boolean enabled) {
        mVREnabled = enabled;
    }

    /** Takes one-finger drags (pitch kept within ±90); other events are left to the caller. */
    public boolean handleTouchEvent(MotionEvent event) {
        if (event.getPointerCount() != 1) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mYaw = (mYaw + (event.getX() - mLastX) * DEGREES_PER_PIXEL) % 360;
                mPitch = Math.max(-90, Math.min(90, mPitch + (event.getY() - mLastY) * DEGREES_PER_PIXEL));
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        mSurfaceTexture = new SurfaceTexture(textures[0]);
        if (mListener != null) {
            mListener.onSurfaceReady(new Surface(mSurfaceTexture));
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.updateTexImage();
        }
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
