/*
 * Plays a video from a URL passed in the launching intent through a 360-degree OpenGL renderer,
 * with a toolbar for play/pause, VR mode and seeking. The renderer hands its Surface to the
 * inherited player once ready, the player is prepared asynchronously, and onPrepared starts
 * playback, head tracking and the progress loop. handleProgress then reads the player position and
 * updates the seek bar and time label, re-posting itself until onDestroy sets isStop. The
 * lifecycle callbacks pause and resume the GL view, head tracking, the wake lock and analytics
 * page tracking together. An exception during setup, start or a progress update sends the user to
 * SplashActivity in a fresh task.
 */
package com.renrirex.vrbox.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renrirex.vrbox.MD360Player.MD360Renderer;
import com.renrirex.vrbox.MD360Player.MediaPlayerActivity;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.SplashActivity;
import com.renrirex.vrbox.utils.GlUtil;
import com.renrirex.vrbox.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class MD360PlayerActivity2 extends MediaPlayerActivity {

    private GLSurfaceView mGLSurfaceView;
    private MD360Renderer mRenderer;
    /**
     * Page name reported to the analytics SDK on resume and pause.
     */
    private String mPageName="MD360PlayerActivity2";
    private static final int DELAYED_HIDE_MESSAGE = 1;
    private static final int PROGRESS = 0x0;
    private PowerManager.WakeLock mWakeLock=null;
    /**
     * Set only in onDestroy, it stops handleProgress from posting itself again.
     */
    private boolean isStop=false;
    private String mVideoPath="";
    protected ToggleButton gyroBtn;
    protected ToggleButton screenBtn;
    private ToggleButton playpauseBtn;
    protected SeekBar time_Seekbar;
    protected TextView time_TextView;
    private RelativeLayout tool_bar;
    private Handler handler = null;
    /**
     * Formatted total duration, set in setInfo. It is null until the player is prepared, and the
     * progress handler returns early while it is null.
     */
    private String videoTimeString = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md_render);
        // Automatic per-activity duration tracking is turned off, so page start and end are
        // reported by hand in onResume and onPause.
        MobclickAgent.setDebugMode( false );
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // Keeps the screen awake while the screen is in the foreground: onPause releases the lock
        // and onResume takes it again. Not counted, so each release frees it.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "mytag");
        mWakeLock.setReferenceCounted(false);
        mWakeLock.acquire();

        // Video URL from the intent. When it is missing or empty, nothing is prepared and the
        // screen stays idle.
        mVideoPath = getIntent().getStringExtra("videoidUrl");
        // The renderer creates the Surface for video frames, and the player is attached to it only
        // once the renderer reports it ready.
        mRenderer = MD360Renderer.with(this).listenSurfaceReady(new MD360Renderer.IOnSurfaceReadyListener() {
            @Override
            public void onSurfaceReady(Surface surface) {
                getPlayer().setSurface(surface);
            }
        }).build();
        // The renderer must already be built here, because initOpenGL attaches it to the
        // GLSurfaceView.
        initOpenGL(R.id.surface_view);

        // initView installs the prepared listener, so it is in place before prepareAsync is
        // called.
        initView();
        if(!TextUtils.isEmpty(mVideoPath)) {
            try{
                mPlayer.setDataSource(mVideoPath);
                mPlayer.prepareAsync();
            } catch (Exception ex){
                ex.printStackTrace();
                // On failure the task is cleared and restarted at SplashActivity, so this player
                // is not left on the back stack.
                Intent i = new Intent(MD360PlayerActivity2.this, SplashActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        }
    }

    private void initView() {

        tool_bar = (RelativeLayout) findViewById(R.id.video_rlToolbar);
        gyroBtn = (ToggleButton) findViewById(R.id.video_toolbar_btn_gyro);  //陀螺仪
        screenBtn = (ToggleButton) findViewById(R.id.video_toolbar_btn_screen);   //VR模式切换
        playpauseBtn = (ToggleButton) findViewById(R.id.video_toolbar_btn_playpause);    //播放暂停
        time_Seekbar = (SeekBar) findViewById(R.id.video_toolbar_time_seekbar);    //视频进度条
        time_TextView = (TextView) findViewById(R.id.video_toolbar_time_tv);    //视频时间

        // Runs when asynchronous preparation finishes. Playback starts, head tracking is restarted
        // around the start, the seek bar range is set from the duration, and the first progress
        // update is scheduled one second later.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                try{
                    mRenderer.mHeadTracker.stopTracking();
                    mPlayer.start();
                    mRenderer.mHeadTracker.startTracking();
                    setInfo();
                } catch (Exception ex){
                    ex.printStackTrace();
                    Intent i = new Intent(MD360PlayerActivity2.this, SplashActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
              // This call sits outside the try block, so the progress loop is scheduled even when
              // starting playback threw.
              handleProgress.sendEmptyMessageDelayed(PROGRESS, 1000);
            }
        });

        screenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    // Each tap flips the renderer's VR flag, and taps do nothing while the player
                    // is null.
                    if (mRenderer.isVRenabled()) {
                        mRenderer.setVREnabled(false);
                    } else {
                        mRenderer.setVREnabled(true);
                    }
                }
            }
        });

        playpauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle state is read after the click has flipped it: checked means pause,
                // unchecked means resume.
                boolean isChecked = ((ToggleButton) v).isChecked();
                if (isChecked) {
                    stop();
                } else {
                    start();
                }
            }
        });

        // Seek bar units are milliseconds, because its max is the player's duration.
        time_Seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlayer != null) {
                    // Seeks once more when the finger lifts, to the final thumb position.
                    mPlayer.seekTo( seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags seek. Progress set by handleProgress has fromUser false, so it
                // does not feed back into the player.
                if(fromUser){
                    mPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    // 开始播放视频
    private void start() {
        // Does nothing if the player is already playing. Head tracking resumes together with
        // playback.
        if (mPlayer != null&&!mPlayer.isPlaying()) {
            mPlayer.start();
            mRenderer.mHeadTracker.startTracking();
        }
    }


    @Override
    public void stop() {
        if(mPlayer == null)
            return;
        // Pauses only a playing player and leaves head tracking running.
        if(mPlayer.isPlaying()){
            mPlayer.pause();
        }
    }

    public void setInfo() {
        // Duration stays 0 when the player is null.
        int duration = 0;
        if(mPlayer != null) {
            duration = mPlayer.getDuration();
        }
        // Range and label are reset only when the duration differs from the current max. For
        // example, a 90000 ms video on a fresh bar sets max to 90000 and progress to 0.
        if(duration != time_Seekbar.getMax()) {
            time_Seekbar.setProgress(0);
            time_Seekbar.setMax(duration);
            videoTimeString = Utils.getShowTime(duration);
            time_TextView.setText("00:00:00/" + videoTimeString);
        }

    }

    /**
     * Progress loop on the main thread: each PROGRESS message moves the seek bar to the current
     * position in milliseconds and shows "position/duration".
     */
    public Handler handleProgress = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS:
                    if(mPlayer == null)
                        return ;

                    try{
                        int position = mPlayer.getCurrentPosition();
                        // A negative position or missing duration text ends the loop without
                        // re-posting. It only starts again from onPrepared.
                        if(position < 0 || videoTimeString == null)
                            return;
                            time_Seekbar.setProgress(position);
                            String showpostion = Utils.getShowTime(position);
                            time_TextView.setText(showpostion + "/" + videoTimeString);
                            if(!isStop){
                                // Keeps re-posting until onDestroy sets isStop.
                                handleProgress.sendEmptyMessage(PROGRESS);
                            }
                    } catch (Exception ex){
                        ex.printStackTrace();
                        Intent i = new Intent(MD360PlayerActivity2.this, SplashActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }

                    break;
                default :
                    break;
            }
        }
    };


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The renderer gets the touch first, and only an unhandled event falls through to the
        // default handling.
        return mRenderer.handleTouchEvent(event) || super.onTouchEvent(event);
    }

    private void initOpenGL(int glSurfaceViewResId) {
        mGLSurfaceView = ((GLSurfaceView) this.findViewById(glSurfaceViewResId));

        // The GL view gets an ES 2.0 context and the renderer only when the device supports ES
        // 2.0. Otherwise the view is hidden and nothing is rendered.
        if (GlUtil.supportsEs2(this)) {
            mGLSurfaceView.setEGLContextClientVersion(2);
            mGLSurfaceView.setRenderer(mRenderer);
        } else {
            mGLSurfaceView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGLSurfaceView != null) {
            mGLSurfaceView.onResume();
        }
        mWakeLock.acquire();
        // The head tracker is reached through the renderer class, not the instance, and is
        // restarted on each resume.
        MD360Renderer.mHeadTracker.startTracking();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGLSurfaceView != null) {
            mGLSurfaceView.onPause();
        }
        MD360Renderer.mHeadTracker.stopTracking();
        mWakeLock.release();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWakeLock.release();
        // Once this is set, the next progress message updates the views one last time and posts no
        // more.
        isStop=true;
    }
}
