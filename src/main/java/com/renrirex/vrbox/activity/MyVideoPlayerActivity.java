/*
 * Plays one video through the VR player base activity and manages its on-screen controls. onCreate
 * wires the media player listeners, maps the "mode" extra onto the base view mode and finds the
 * control views. Once the player is prepared, a background SeekBarUpdateThread posts CURRENT to
 * handleUI every second until isStop is set. handleUI then refreshes the time labels and the 0–100
 * seek bar on the main thread. Touches toggle the top and bottom bars, which hide again 5 seconds
 * after release. On completion the activity moves to the next entry of Record.continuVideo, or
 * finishes.
 */
package com.renrirex.vrbox.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrirex.vrbox.R;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.tools.SeparateUrl;
import com.symerio.vrlib.MDVRLibrary;
import com.symerio.vrlib.VRVideoPlayerActivity;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MyVideoPlayerActivity extends VRVideoPlayerActivity {
	public final static String TAG = "VRBOX";
	/**
	 * Message id for handleUI that hides both control bars; it is posted with a 5000 ms delay and
	 * cancelled on each touch-down.
	 */
	private static final int NoTouch = 5;
	/**
	 * Values of the "mode" intent extra read in onCreate; any other value leaves the base class
	 * viewMode unchanged.
	 */
	public static final int ViewModeAUTO = 1;
	public static final int  ViewMode2d= 2;
	public static final int  ViewModeVR= 3;
	
	
	private boolean isLiveUrl= false;
	private CheckBox displayModeSwitcher;
	private CheckBox touchWay;
	private boolean touch_mode = false;
	/**
	 * Volatile because SeekBarUpdateThread reads it in its loop while the main thread sets it.
	 */
	private volatile boolean isStop = false;
	/**
	 * 进度条、当前播放时间、总时间
	 */
	private static final int TIME = 4;
	/**
	 * Message ids handled by handleUI: DURTION fills the total time label once, CURRENT is posted
	 * every second by the update thread, and PROGRESS only moves the bar.
	 */
	private static final int DURTION = 0;
	private static final int CURRENT = 1;
	private static final int PROGRESS = 3;
	private boolean IsShow = true;
	/**
	 * Static, so it holds the mode of the most recently created instance; onCreate overwrites it
	 * from the intent.
	 */
	public static int mode;
	String currentData;
	String currentTime;
	private TextView mEndTimeTextview;
	private TextView mCurrentTimeTextview;
	private SeekBar mProgress;
	private LinearLayout control_top;
	private LinearLayout control_bottom;
	private LinearLayout layout_back;
	private LinearLayout layout_movie;
	private TextView  tv_meida_titleTextview;
	
	private View prgressView;
	/**
	 * 在主线程中更新进度条、播放时间，以及自动隐藏控制栏
	 */
	public Handler handleUI = new Handler() {
		// The Handler is built without a Looper, so it binds to the thread that creates the
		// activity, and messages from SeekBarUpdateThread run here on the main thread.
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case NoTouch:
				control_top.setVisibility(View.GONE);
				control_bottom.setVisibility(View.GONE);
				 IsShow=false;
				break;
			case DURTION:
				if (getMediaPlayerWrapper() != null) {
					try {
						long pos = getMediaPlayerWrapper().getDuration();
						mEndTimeTextview.setText(generateTime(pos));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case CURRENT:
				// Skipped while a user seek is pending, so a stale position cannot pull the bar or
				// label back before onSeekComplete fires.
				if (seekcompleted) {
					if (getMediaPlayerWrapper() != null) {
						try {
							long pos = getMediaPlayerWrapper().getCurrentPosition();
							MyLog.i(Constants.Log, "handle;Position" + pos);
							mCurrentTimeTextview.setText(generateTime(pos));
							MyLog.i(Constants.Log, "handle;time:" + generateTime(pos));
							long duration = getMediaPlayerWrapper().getDuration();
							// A duration of zero or below, which is common before it is known,
							// skips the bar update and avoids dividing by zero.
							if (duration <1e-4)
								return;
							// Same as position * 100 / duration, a percentage that matches
							// setMax(100); for example 30000 ms of 120000 ms gives 3e7 / 1.2e6 =
							// 25.
							long miao = Math.round(getMediaPlayerWrapper().getCurrentPosition() * 1000.0 / (duration*10.0));
							// The listener is detached so this programmatic change never reaches
							// mSeekListener, then it is attached again.
							mProgress.setOnSeekBarChangeListener(null);
							mProgress.setProgress((int) miao);
							mProgress.setOnSeekBarChangeListener(mSeekListener);

							// End of playback is detected when position and duration format to the
							// same seconds; this sets isStop, which ends the update thread's loop.
							if (String.valueOf(
									generateTime(getMediaPlayerWrapper().getCurrentPosition()))
									.equals(String
											.valueOf(generateTime(getMediaPlayerWrapper().getDuration())))) {
								mProgress.setProgress(100);
								isStop = true;
							}


						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;

			case PROGRESS:
				try {
					if(mProgress !=null){
						// Live streams keep the bar where it is, because they have no fixed
						// duration to scale against.
						if(isLiveUrl ){
							System.out.println("is live===============");
							return;
						}
					long duration = getMediaPlayerWrapper().getDuration();

						if (duration <1e-4)
							return;

						long miao = Math.round(getMediaPlayerWrapper().getCurrentPosition()*1000.0 / (duration*10.0));
						mProgress.setProgress((int) miao);

						if(String.valueOf(generateTime(getMediaPlayerWrapper().getCurrentPosition())).equals(String.valueOf(generateTime(getMediaPlayerWrapper().getDuration())))){
							mProgress.setProgress(100);
							isStop = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 打开播放器播放 uri，模式为自动
	 */
	public static void startVideo(Context context, Uri uri) {
		startVideo(context, uri, ViewModeAUTO);
	}

	/**
	 * 打开播放器播放 uri，mode 为 ViewModeAUTO、ViewMode2d 或 ViewModeVR
	 */
	public static void startVideo(Context context, Uri uri, int mode) {
		Intent i = new Intent(context, MyVideoPlayerActivity.class);
		i.setData(uri);
		i.putExtra("mode", mode);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof android.app.Activity))
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	private static boolean isLiveVideo(String videourl){
		// Any source that starts with "http", including "https", and ends in ".m3u8" counts as
		// live; a live source disables seeking and bar updates.
		return videourl.startsWith("http")&&videourl.endsWith(".m3u8");

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Controls start visible and hide after 5 s unless a touch cancels the pending message.
		handleUI.sendEmptyMessageDelayed(NoTouch, 5000);

		// The wrapper is used only after super.onCreate, which these calls depend on.
		mMediaPlayerWrapper.setOnErrorListener(mErrorListener);
		mMediaPlayerWrapper.setOnPreparedListener(mPreparedListener);
		isLiveUrl=isLiveVideo(mMediaPlayerWrapper.getDataSource());
		mMediaPlayerWrapper.setOnVideoSizeChangedListener(mVideoSizeChanged);
		mMediaPlayerWrapper.setOnCompletionListener(mCompletionListener);
		mMediaPlayerWrapper.setOnInfoListener(mInfoListener);
		mMediaPlayerWrapper.setOnSeekCompleteListener(mSeekCompleteListener);
		mMediaPlayerWrapper.setOnBufferingUpdateListener(mBufferingUpdateListener);

		/* mode=1为自动模式，会识别视频的格式，自动切换2d,vr模式
		 * mode=2为2d模式，不切换
		 * mode=3为vr模式，不切换 */
		mode = getIntent().getIntExtra("mode", ViewModeAUTO);
		switch (mode) {
			case ViewModeAUTO:
				viewMode = ViewMode.AutoViewDependSource;
				break;
			case ViewMode2d:
				viewMode = ViewMode.Force2dViewMode;
				break;
			case ViewModeVR:
				viewMode = ViewMode.ForceVRViewMode;
				break;
			default:
				break;
		}

		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_md_multi);
		
		prgressView = findViewById(R.id.progress);

		displayModeSwitcher = (CheckBox) findViewById(R.id.button_display_mode_switcher);

		displayModeSwitcher.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setVRMode(! isVRMode());
						updateDisplayModeImg(displayModeSwitcher);
					}
				});

		touchWay = (CheckBox) findViewById(R.id.button_touch_way);
		touchWay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap flips between the library's touch mode and interactive mode 3.
				touch_mode=!touch_mode;
				if(touch_mode){
					mVRLibrary.switchInteractiveMode(MyVideoPlayerActivity.this, MDVRLibrary.INTERACTIVE_MODE_TOUCH);
				}else{
					mVRLibrary.switchInteractiveMode(MyVideoPlayerActivity.this, 3);
				}
			}
		});

		
		mProgress = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
		if (mProgress != null) {
			if (mProgress instanceof SeekBar) {
				SeekBar seeker = mProgress;
				seeker.setOnSeekBarChangeListener(mSeekListener);
			}
			// A 0–100 range lets handleUI and onProgressChanged treat progress as a percentage of
			// duration.
			mProgress.setMax(100);
		}
		mEndTimeTextview=(TextView) findViewById(R.id.mediacontroller_time_total);
		mCurrentTimeTextview=(TextView) findViewById(R.id.mediacontroller_time_current);	
		layout_back=(LinearLayout) findViewById(R.id.layout_back);
		tv_meida_titleTextview=(TextView) findViewById(R.id.meida_titile);
		control_top=(LinearLayout) findViewById(R.id.control_top);
		control_bottom=(LinearLayout) findViewById(R.id.control_bottom);
		layout_movie=(LinearLayout) findViewById(R.id.layout_movie);
		// Created here but started in onPrepared, so no update messages flow before the duration
		// is available.
		seekbarUpdateThread = new SeekBarUpdateThread();
		// onCompletion sets Record.videoTypeName before it launches the next item, so the title
		// follows the playlist.
		tv_meida_titleTextview.setText(Record.videoTypeName);
		layout_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	/**
	 * Applies IsShow to both bars; onTouchEvent flips the flag before calling this.
	 */
	private void ChangeControlTopBottom(){
		if(!IsShow){
			control_bottom.setVisibility(View.GONE);
			control_top.setVisibility(View.GONE);
		}else{
			control_bottom.setVisibility(View.VISIBLE);
			control_top.setVisibility(View.VISIBLE);
		}
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Every event is consumed. Touch-down cancels the pending hide and toggles the bars, and
		// touch-up schedules a hide 5 s later, so shown bars stay up at least that long after
		// release.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handleUI.removeMessages(NoTouch);
			IsShow=!IsShow;
			ChangeControlTopBottom();
			return true;

		case MotionEvent.ACTION_UP:
			handleUI.sendEmptyMessageDelayed(NoTouch, 5000);
			return true;

		}
		return true;
	}



	public static String generateTime(long time) {
		// Integer division drops milliseconds; 3725000 ms gives 3725 s, 5 s, 2 min and 1 h, so the
		// result is "01:02:05", while 125000 ms gives "02:05" with no hour field.
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
				seconds) : String.format("%02d:%02d", minutes, seconds);
	}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		private void updateDisplayModeImg(Button button) {

			// In VR mode the button shows screen_btn_off, otherwise screen_btn_on; before Lollipop
			// the background is left unchanged.
			int img = isVRMode() ? R.drawable.screen_btn_off: R.drawable.screen_btn_on;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Drawable drawable = getDrawable(img);
				button.setBackground(drawable);

			}
		}
		
	
	 @Override  
	    protected void onResume() { 
	        super.onResume(); 
	        MyLog.i(Constants.Log,"resunme");
		 
	    } 
	    @Override  
	    protected void onPause() {
	        super.onPause();
			MyLog.i(Constants.Log,"pasuse");
			// Playback pauses when the activity leaves the foreground. The base's onResume restarts
			// it.
			mMediaPlayerWrapper.pause();
	    }

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Ends the update thread's loop after its current sleep, up to about one second later.
			this.isStop = true;
		}

	/*********************进度条SeekBar的滑动监听函数****************************
	 ********************************************/
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		/**
		 * 停止滑动
		 */
		public void onStopTrackingTouch(SeekBar bar) {

		}

		/**
		 * 开始滑动
		 */
		public void onStartTrackingTouch(SeekBar bar) {

		}

		/**
		 * 当进度改变时，
		 */
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			// Programmatic updates and live streams are ignored, so only a user drag seeks.
			if (!fromuser||isLiveUrl) {
				return;
			}
			long duration = getMediaPlayerWrapper().getDuration();

			MyLog.i("VRBOX", "duration:" + duration +"???cur" + getMediaPlayerWrapper().getCurrentPosition());

			// Cleared until onSeekComplete, which pauses the CURRENT refresh during the seek.
			seekcompleted=false;
			// Turns the percentage back into milliseconds; progress 25 of 120000 ms seeks to
			// 30000.
			getMediaPlayerWrapper().seekTo((long) (progress * 0.01 * duration));
			MyLog.i("VRBOX", "durationSeekto:" + progress * 0.01 * duration);
			long position = getMediaPlayerWrapper().getCurrentPosition();
			MyLog.i("VRBOX", "durationposition:" + position);
			if (mCurrentTimeTextview != null)
				mCurrentTimeTextview.setText(generateTime(position));
			MyLog.i(Constants.Log, "time:" + generateTime(position));

		}
	};
	
	SeekBarUpdateThread seekbarUpdateThread= null;
	public class SeekBarUpdateThread extends Thread {
		public void run() {
			// Posts CURRENT about once a second; an interrupt is only logged, and the loop goes on
			// until isStop is true.
			while (!isStop) {
				try {
					handleUI.sendEmptyMessage(CURRENT);
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}

		}
	}
	
	
	
	@SuppressWarnings("deprecation")
	private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {

		 public void onPrepared(IMediaPlayer mp) {
			 // The surface is attached only once the player is prepared.
			 initView(R.id.surface_view1);
			 setMotionInteractMode(false);;
			 setMotionInteractMode(true);;

			 // In 2D view the VR toggle and the touch-mode toggle are hidden, since they apply
			 // only to VR.
			 if (isTwoDModeView()) {
				 displayModeSwitcher.setVisibility(View.GONE);
				 touchWay.setVisibility(View.GONE);

			 } else {
				 displayModeSwitcher.setVisibility(View.VISIBLE);
				 touchWay.setVisibility(View.VISIBLE);

			 }

			 // Starts the periodic refresh and posts DURTION once to fill the total time label.
			 seekbarUpdateThread.start();
			 
			 handleUI.sendEmptyMessage(DURTION);
				Button button = (Button) findViewById(R.id.button_display_mode_switcher);
				updateDisplayModeImg(button);
			
			// Clears the busy indicator, which stays visible from layout inflation until playback
			// is ready.
			cancelBusy();
		}
	};

	private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(IMediaPlayer mp) {
			MyLog.i(TAG, "media palyed completed");
			int   currentvideoposition=0;
			if(Record.continuVideo.size()>0){
				MyLog.i(TAG, Record.continuVideo.toString());
				// Uses substring matching, so the last list entry found in the current URI decides
				// the position; the next index is that entry plus one, or 0 when none match.
				for(int i=0;i<Record.continuVideo.size();i++){
					if(getIntent().getData().toString().contains(Record.continuVideo.get(i))){
						currentvideoposition=i+1;
					}
				}
				// With three entries, a match at index 1 plays index 2, and a match at index 2
				// gives 3, which equals the size, so the activity finishes.
				if(currentvideoposition==Record.continuVideo.size()){
					finish();
				}else{
					Record.videoTypeName=Record.continuVideoName.get(currentvideoposition);
					Intent i = new Intent(MyVideoPlayerActivity.this,MyVideoPlayerActivity.class);
					i.setData(Uri.parse(Record.continuVideo.get(currentvideoposition)));
					// The next item's mode extra comes from SeparateUrl.GetVideoType, and this
					// instance finishes so only one player stays on the stack.
					i.putExtra("mode", SeparateUrl.GetVideoType(Record.continuVideo.get(currentvideoposition)));
					startActivity(i);
					finish();
				}

			}else{
				finish();

			}
			
			
			
		}
	};

	private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {
			switch (what) {
			case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
				MyLog.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
				break;
			case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				MyLog.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
				break;
			// Only the buffering events change the UI by showing and hiding the busy indicator;
			// the rest are logged, and the listener returns true for all of them.
			case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
				MyLog.d(TAG, "MEDIA_INFO_BUFFERING_START:");
				showBusy();
				break;
			case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
				MyLog.d(TAG, "MEDIA_INFO_BUFFERING_END:");
				cancelBusy();
				break;
			case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
				MyLog.d(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
				break;
			case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
				MyLog.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
				break;
			case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
				MyLog.d(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
				break;
			case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
				MyLog.d(TAG, "MEDIA_INFO_METADATA_UPDATE:");
				break;
			case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
				MyLog.d(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
				break;
			case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
				MyLog.d(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
				break;
			case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
				MyLog.d(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
				break;
			case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
				MyLog.d(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
				break;
			default:
				break;
			}
			return true;
		}
	};

	private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
		public boolean onError(IMediaPlayer mp, int framework_err,int impl_err) {
			
			MyLog.e(TAG, "Error: " + framework_err + "," + impl_err);
			// MEDIA_ERROR_UNKNOWN, and framework_err -10000 in the default branch, finish the
			// activity after a toast; the other listed errors only show a toast, and the listener
			// returns true in every case.
			switch (framework_err) {
			case IMediaPlayer.MEDIA_ERROR_SERVER_DIED:
				Toast.makeText(MyVideoPlayerActivity.this, "MEDIA_ERROR_SERVER_DIED", Toast.LENGTH_SHORT).show();
				MyLog.d(TAG, "MEDIA_ERROR_SERVER_DIED:");
				break;
			case IMediaPlayer.MEDIA_ERROR_IO:
				Toast.makeText(MyVideoPlayerActivity.this, "MEDIA_ERROR_IO", Toast.LENGTH_SHORT).show();
				MyLog.d(TAG, "MEDIA_ERROR_IO:");
				break;
			case IMediaPlayer.MEDIA_ERROR_MALFORMED:
				Toast.makeText(MyVideoPlayerActivity.this, "MEDIA_ERROR_MALFORMED", Toast.LENGTH_SHORT).show();
				MyLog.d(TAG, "MEDIA_ERROR_MALFORMED:");
				break;
			case IMediaPlayer.MEDIA_ERROR_TIMED_OUT:
				Toast.makeText(MyVideoPlayerActivity.this, "MEDIA_ERROR_TIMED_OUT", Toast.LENGTH_SHORT).show();
				MyLog.d(TAG, "MEDIA_ERROR_TIMED_OUT:");
				break;
			case IMediaPlayer.MEDIA_ERROR_UNKNOWN:
				Toast.makeText(MyVideoPlayerActivity.this, "MEDIA_ERROR_UNKNOWN", Toast.LENGTH_SHORT).show();
				MyLog.d(TAG, "MEDIA_ERROR_UNKNOWN:");
				Toast.makeText(MyVideoPlayerActivity.this, getString(R.string.error_message_4), Toast.LENGTH_SHORT).show();
				MyVideoPlayerActivity.this.finish();
				break;
			default:
				MyLog.e(TAG, "server unknown error");
				if (framework_err == -10000) {
					Toast.makeText(MyVideoPlayerActivity.this, getString(R.string.error_message_5), Toast.LENGTH_SHORT).show();
					MyVideoPlayerActivity.this.finish();
				}
				MyLog.e(TAG, "network cannot be connneted, please retry");
			}
			return true;
		}
	};
	private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(IMediaPlayer mp, int percent) {
		}
	};

	/**
	 * Starts true so the per-second refresh runs before any seek; onProgressChanged clears it and
	 * onSeekComplete sets it again.
	 */
	private boolean seekcompleted =true;
	private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {

		public void onSeekComplete(IMediaPlayer mp) {

			seekcompleted=true;
			MyLog.i(Constants.Log,"onSeekComplete");

		}
	};

	private IMediaPlayer.OnVideoSizeChangedListener mVideoSizeChanged = new IMediaPlayer.OnVideoSizeChangedListener() {

		@Override
		public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
				int sar_num, int sar_den) {				

		}
	};

	public void cancelBusy() {
		// The null check covers calls that arrive before onCreate has found the progress view.
		if (prgressView != null)
			prgressView.setVisibility(View.GONE);
	}

	public void showBusy() {
		if (prgressView != null)
			prgressView.setVisibility(View.VISIBLE);
	}

	public boolean isBusy() {
		// isShown is true only when the view and all its ancestors are visible and attached;
		// unlike the methods above, this one has no null check.
		return prgressView.isShown();
	}

}
