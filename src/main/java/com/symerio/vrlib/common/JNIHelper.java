/*
 * Java bridge to the native library "scenerenderer", which is loaded once when the class is first
 * initialized. Every other method is declared native, so the work is done in that library.
 * Instance methods handle scene setup, surface size changes, per-frame drawing with a float
 * matrix, and polling events as strings. Static methods pass in the activity, the asset manager,
 * preferences, animations, menu items and messages.
 */
package com.symerio.vrlib.common;

import android.app.Activity;
import android.content.res.AssetManager;

public class JNIHelper {

    /**
     * Set only after loadLibrary returns, so if loading throws, the flag stays false and a later
     * call would try again.
     */
    private static Boolean sLoadedSo = false;

    public JNIHelper() {
    }

    static {
        // Class initialization runs before any static method call or instance creation, so the
        // library is loaded before any native method can be invoked.
        makeSureLoadedLib();
    }

    private static void makeSureLoadedLib() {
        if (!sLoadedSo) {
            System.loadLibrary("scenerenderer");
            sLoadedSo = true;
        }

    }

    public native void initRenderScene();

    public native void renderOnChanged(int w, int h);

    public native void renderOndraw(float[] matrix);

    public native void initClearRender();

    public static native void setAssetManager(AssetManager mManger);

    public static native void sendSequnceFrames(String path, int time, int elapse, float startX, float startY, float frameWidth, float frameHeight,
            int frameCount);

    public static native void sendSpriteAnimate(String path, float startX, float startY, float frameWidth, float frameHeight, int delay,
            boolean isReverse);

    public static native void setRenderCustomMenuShow(boolean show);

    public static native void loadPreference(String JsonStr);

    public static native void init(Activity act);

    public static native void nativeInitBitmapDC(int width, int height, byte[] bytes);

    public static native void createMenuItem(String url, String text, float width, float height, float paddingx, float paddingy);

    public static native void removeMenuItem(String text);

    public static native void removeLabel(String text);

    public native String checkEvent();

    public native void initClearEvent();

    public static native void setRenderMenuShow(boolean show);

    public static native void set2DCameraRotaion(float r);

    public static native void sendMessage(float x, float y, float z, float normalX, int type, int indexX, int indexY, byte[] message);

    public static native void setCursorShow(boolean show);


}
