/*
 * Owns one MediaPlayer for the activity's lifetime. It is created in onCreate, exposed through
 * getPlayer, stopped on demand, and released and cleared in onDestroy.
 */
package com.renrirex.vrbox.MD360Player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;

/**
 * 播放器界面的基类：持有 MediaPlayer。子类设置数据源、准备并开始播放，画面交给渲染器的 Surface。
 */
public class MediaPlayerActivity extends Activity {

    protected MediaPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlayer = new MediaPlayer();
    }

    public MediaPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Does nothing when no track is playing, or after onDestroy has released the player and
        // set the field to null.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
