/*
 * Plays an online video in a VR-capable player and runs a chat room next to it, with text
 * messages, barrage text drawn across the scene and animated gifts. onCreate sets up the player
 * callbacks, builds the gift list and a full-screen overlay popup, reads the room id from the
 * intent and logs in to the chat SDK. The SDK listener then sets the nickname and enters the room.
 * Once the player is prepared, the overlay and the in-scene gift menu appear, laid out for the
 * screen orientation. Outgoing messages go through sendMessage and incoming ones through
 * onReceiveMessage, and both feed the same drawing helpers. Swipe handlers share the coordinate
 * fields and isSlide to hide or reshow the overlay, and onDestroy leaves the room and logs out.
 */
package com.renrirex.vrbox.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.base.CommonAdapter;
import com.renrirex.vrbox.base.ViewHolder;
import com.renrirex.vrbox.been.GiftBeen;
import com.renrirex.vrbox.been.MsgBeen;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.tools.Get;
import com.renrirex.vrbox.tools.Msg;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.tools.Show;
import com.renrirex.vrbox.tools.UseSystem;
import com.renrirex.vrbox.view.MyGridView;
import com.tencent.tauth.Tencent;
import com.symerio.vrlib.DanmaKuInfo;
import com.symerio.vrlib.VRVideoPlayerActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MyVideoOnlinePlayActivity extends VRVideoPlayerActivity {
    /**
     * Log tag for the player callbacks; chat and touch events log under Constants.Log instead.
     */
    public static final String TAG = "VRBOX";
    /**
     * Handler on the thread that builds the activity; addContent and addContentWithImg use it to
     * defer scrolling until the new row is laid out.
     */
    Handler mHandler = new Handler();
    private PopupWindow popWindow;
    private View popView;
    private EditText editText;
    private TextView text_send;
    private ImageView img_back, img_input, img_gift;
    private LinearLayout layout;
    private RelativeLayout layout_pop_root, layout_root;
    private CheckBox checkBox_displayMode, checkBox_barrage;
    private ScrollView scrollView;
    private MyGridView myGridView_gift;
    private CommonAdapter adapter_gift;
    private LinearLayout layout_menu, layout_gift;
    private TextView text_gift_send;
    /**
     * True while the gift grid is open from img_gift; a tap on the overlay reads it to decide
     * whether to close the grid and clear the selection.
     */
    private boolean isGiftShow = false;
    private List<GiftBeen> giftList = new ArrayList<>();
    /**
     * Gift keys shared by the gift list, the message extra data, the animation switch in addGift,
     * the icon switch in setGiftSrc and the in-scene menu. A received key must match one of these
     * exactly, or neither an animation nor an icon is set for it.
     */
    private static final String bingkuai = "bingkuai";
    private static final String pijiu = "pijiu";
    private static final String qiche = "qiche";
    private static final String dianzan = "dianzan";
    private static final String feiji = "feiji";
    private static final String youlun = "youlun";
    private static final String xianhua = "xianhua";
    private static final String huojian = "huojian";

    /**
     * Busy indicator toggled by showBusy and cancelBusy; it stays null until onCreate finds it
     * after setContentView.
     */
    private View prgressView;

    /**
     * Touch start (x1, y1) and latest point (x2, y2), in pixels, written by both the overlay's
     * touch listener and the activity's onTouchEvent.
     */
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;
    /**
     * True from a finger-down until the gesture ends or is judged. The overlay's dismiss listener
     * reads it to tell a swipe dismissal, which keeps playing, from any other dismissal, which
     * leaves the room and finishes.
     */
    boolean isSlide = false;

    /**
     * room is built from roomId in initIMRoom and used to enter, leave and address messages; it
     * stays null when no non-empty roomId extra arrives.
     */
    private String roomId;
    private GotyeRoom room;
    private GotyeMessage message_received;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is registered before login is requested at the end of onCreate, so the
        // login result and the callbacks after it reach this activity; onDestroy removes it again.
        GotyeAPI.getInstance().addListener(gotyeListener);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The callbacks go on the player wrapper the base class provides, before any layout is
        // built; mPreparedListener is the one that later shows the overlay.
        mMediaPlayerWrapper.setOnErrorListener(mErrorListener);
        mMediaPlayerWrapper.setOnPreparedListener(mPreparedListener);
        mMediaPlayerWrapper.setOnVideoSizeChangedListener(mVideoSizeChanged);
        mMediaPlayerWrapper.setOnCompletionListener(mCompletionListener);
        mMediaPlayerWrapper.setOnInfoListener(mInfoListener);
        mMediaPlayerWrapper.setOnSeekCompleteListener(mSeekCompleteListener);
        mMediaPlayerWrapper.setOnBufferingUpdateListener(mBufferingUpdateListener);
        // Forces the base player into VR view mode; the orientation helpers later switch VR
        // rendering on or off with setVRMode.
        viewMode = ViewMode.ForceVRViewMode;
        // requestWindowFeature must come before setContentView, or the framework throws; keep this
        // order if the block is moved.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_video_online_play);
        // Rebuilds the eight gifts in a fixed order, index 0 to 7. This order sets the grid cells
        // in the adapter and matches the in-scene menu ids 0 to 7 in creatGiftMenu. Every entry
        // starts unchecked, so the gift send button sends nothing until a cell is picked.
        giftList.clear();
        for (int i = 0; i < 8; i++) {
            GiftBeen giftBeen = new GiftBeen();
            switch (i) {
                case 0:
                    giftBeen.setName(bingkuai);
                    giftBeen.setGiftUri("car/1.png");
                    break;
                case 1:
                    giftBeen.setName(pijiu);
                    giftBeen.setGiftUri("car/1.png");
                    break;
                case 2:
                    giftBeen.setName(qiche);
                    giftBeen.setGiftUri("car");
                    break;
                case 3:
                    giftBeen.setName(dianzan);
                    giftBeen.setGiftUri("car/1.png");
                    break;
                case 4:
                    giftBeen.setName(feiji);
                    giftBeen.setGiftUri("plane");
                    break;
                case 5:
                    giftBeen.setName(youlun);
                    giftBeen.setGiftUri("shape");
                    break;
                case 6:
                    giftBeen.setName(xianhua);
                    giftBeen.setGiftUri("car/1.png");
                    break;
                case 7:
                    giftBeen.setName(huojian);
                    giftBeen.setGiftUri("rocket");
                    break;
            }
            giftBeen.setChecked(false);
            giftList.add(giftBeen);
        }

        layout_root = (RelativeLayout) findViewById(R.id.layout_root);
        prgressView = findViewById(R.id.progress);
        // The overlay is built here but first shown only in onPrepared, once the video is ready.
        initPopView();
        initIMRoom();

        // Signed-in users join the chat with their user id and others with the device id. Sending
        // still needs Get.isLogin, which the send handlers check. The login result comes back in
        // gotyeListener.onLogin.
        if (Get.isLogin(this)) {
            GotyeAPI.getInstance().login(Get.getUserUUID(this), null);
        } else {
            GotyeAPI.getInstance().login(Get.getDeviceID(this), null);
        }
    }

    /**
     * Reads the room id passed as the "roomId" extra and builds the room object from it. With no
     * extra or an empty string, room stays null; a value that is not a decimal long makes
     * Long.parseLong throw NumberFormatException.
     */
    private void initIMRoom() {
        roomId = getIntent().getStringExtra("roomId");
        if (!TextUtils.isEmpty(roomId)) {
            MyLog.i(Constants.Log, "MyVideoOnline:roomId" + roomId);
            room = new GotyeRoom();
            room.setRoomID(Long.parseLong(roomId));
        }
    }

    /**
     * Builds the full-screen overlay that holds the chat list, the input bar, the gift grid and
     * the menu buttons, and wires every click and touch on it. The popup is focusable so the input
     * box can take the keyboard. SOFT_INPUT_ADJUST_RESIZE makes the popup shrink when the keyboard
     * opens, and the layout-change listener below uses that change to switch views.
     */
    private void initPopView() {
        popView = View.inflate(this, R.layout.popwindow_video_online, null);
        popWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(new BitmapDrawable());

        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.setAnimationStyle(R.style.pop_right_enter_and_exit);

        // Dismissal decides whether the whole screen closes. A right swipe calls dismiss while
        // isSlide is still true, so only the overlay hides and the video keeps playing. Any other
        // dismissal, with isSlide false, leaves the chat room and finishes the activity.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!isSlide) {
                    GotyeAPI.getInstance().leaveRoom(room);
                    finish();
                }
            }
        });

        img_input = (ImageView) popView.findViewById(R.id.img_input);
        editText = (EditText) popView.findViewById(R.id.editText);
        img_gift = (ImageView) popView.findViewById(R.id.img_gift);
        checkBox_displayMode = (CheckBox) popView.findViewById(R.id.checkBox_displayMode);
        text_send = (TextView) popView.findViewById(R.id.text_send);
        img_back = (ImageView) popView.findViewById(R.id.img_back);
        layout = (LinearLayout) popView.findViewById(R.id.layout_content);
        scrollView = (ScrollView) popView.findViewById(R.id.scrollView);
        layout_pop_root = (RelativeLayout) popView.findViewById(R.id.layout_pop_root);
        checkBox_barrage = (CheckBox) popView.findViewById(R.id.checkBox_barrage);
        myGridView_gift = (MyGridView) popView.findViewById(R.id.myGridView_gift);
        layout_menu = (LinearLayout) popView.findViewById(R.id.layout_menu);
        layout_gift = (LinearLayout) popView.findViewById(R.id.layout_gift);
        text_gift_send = (TextView) popView.findViewById(R.id.text_gift_send);
        setGiftAdapter();
        // The back button leaves the room and finishes directly, without going through the dismiss
        // path.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GotyeAPI.getInstance().leaveRoom(room);
                finish();
            }
        });
        // Sends only when the box is not empty. A signed-in user sends a barrage (type 2) when the
        // barrage box is checked and plain text (type 1) otherwise. Anyone else gets the login
        // popup, and the text stays in the box because only sendMessage clears it.
        text_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(editText.getText())) {
                    if (Get.isLogin(MyVideoOnlinePlayActivity.this)) {
                        if (checkBox_barrage.isChecked())
                            sendMessage(2, editText.getText().toString(), "");//弹幕
                        else
                            sendMessage(1, editText.getText().toString(), "");//文本
                    } else
                        Show.showPopWindowForLogin(MyVideoOnlinePlayActivity.this, Tencent.createInstance("YOUR_QQ_APP_ID", MyVideoOnlinePlayActivity.this.getApplicationContext()), Record.listener);
                }

            }
        });
        // Sends one gift message for each checked entry of giftList, using its key as the
        // animation name. The grid's checkbox handler clears all other entries before checking
        // one, so picking cells leaves at most one checked. With none checked, nothing is sent,
        // and the selection is kept after sending. Users who are not signed in get the login
        // popup.
        text_gift_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Get.isLogin(MyVideoOnlinePlayActivity.this)) {
                    for (GiftBeen item : giftList) {
                        if (item.isChecked()) {
                            switch (item.getName()) {
                                case bingkuai:
                                    sendMessage(3, "送了一个", bingkuai);
                                    break;
                                case pijiu:
                                    sendMessage(3, "送了一个", pijiu);
                                    break;
                                case qiche:
                                    sendMessage(3, "送了一个", qiche);
                                    break;
                                case dianzan:
                                    sendMessage(3, "送了一个", dianzan);
                                    break;
                                case feiji:
                                    sendMessage(3, "送了一个", feiji);
                                    break;
                                case youlun:
                                    sendMessage(3, "送了一个", youlun);
                                    break;
                                case xianhua:
                                    sendMessage(3, "送了一个", xianhua);
                                    break;
                                case huojian:
                                    sendMessage(3, "送了一个", huojian);
                                    break;
                            }

                        }
                    }
                } else
                    Show.showPopWindowForLogin(MyVideoOnlinePlayActivity.this, Tencent.createInstance("YOUR_QQ_APP_ID", MyVideoOnlinePlayActivity.this.getApplicationContext()), Record.listener);

            }
        });
        // Requests the opposite of the current orientation. The resulting configuration change
        // reaches onConfigurationChanged, which swaps the menu layout and the VR mode. An
        // undefined orientation requests nothing.
        checkBox_displayMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Configuration mConfiguration = getResources().getConfiguration(); //在这里获取当前的屏幕状态
                int ori = mConfiguration.orientation; //获取屏幕方向
                if (ori == Configuration.ORIENTATION_LANDSCAPE)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                else if (ori == Configuration.ORIENTATION_PORTRAIT)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        // Opens the gift grid in place of the menu bar and sets isGiftShow, so the next tap on the
        // overlay closes the grid again.
        img_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGiftChooseView();
                isGiftShow = true;
            }
        });
        // Shows the input box and raises the soft keyboard. The keyboard then shrinks the popup,
        // and the layout listener responds by calling setInputTextView.
        img_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyVideoOnlinePlayActivity.this.editText.setVisibility(View.VISIBLE);
                UseSystem.showSystemKeyBoard(MyVideoOnlinePlayActivity.this, editText);
            }
        });

        // Detects the soft keyboard from the popup's height change, in portrait only. Example:
        // bottom moves from 1800 to 1100, a change of -700, which is below -400, so the input view
        // is shown. A move back from 1100 to 1800 (+700) restores the plain menu. Changes within
        // 400 px either way, and every change in landscape, leave the views as they are.
        layout_pop_root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Configuration mConfiguration = getResources().getConfiguration(); //在这里获取当前的屏幕状态
                int ori = mConfiguration.orientation; //获取屏幕方向
                if (ori == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                    if ((bottom - oldBottom) < -400) {  //input弹起
                        setInputTextView();
                    } else if ((bottom - oldBottom) > 400) { //input缩回
                        setNoInputView();
                    }
                }
            }
        });

        // Installs the overlay's touch handling: a right swipe dismisses the overlay and a tap
        // closes the gift grid.
        rightSlideDisMissPop();
    }

    /**
     * Chat SDK callbacks, chained in this order: login result, profile, nickname update, room
     * entry, then incoming messages. Only a successful nickname update enters the room, so a
     * failure there leaves the user outside the room with a toast.
     */
    GotyeDelegate gotyeListener = new GotyeDelegate() {
        public void onLogin(int code, GotyeUser user) {
            super.onLogin(code, user);
            // Codes 0 and 5 both count as success and are only logged. Any other code shows a
            // toast asking the user to leave and retry, and the activity stays open.
            switch (code) {
                case 0:
                case 5:
                    MyLog.i(Constants.Log, "Chat登录成功:" + user.getName());
                    break;
                default:
                    Toast.makeText(MyVideoOnlinePlayActivity.this, "进入聊天室失败，请退出重试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onGetProfile(int code, GotyeUser user) {
            super.onGetProfile(code, user);
            // Replaces the nickname on the returned profile with the app's stored nickname and
            // asks the SDK to save it; the answer arrives in onModifyUserInfo.
            user.setNickname(Get.getUserNickName(MyVideoOnlinePlayActivity.this));
            GotyeAPI.getInstance().reqModifyUserInfo(user, null);
        }

        @Override
        public void onModifyUserInfo(int code, GotyeUser user) {
            super.onModifyUserInfo(code, user);
            // Only code 0 goes on to enter the room stored by initIMRoom; the result of entering
            // arrives in onEnterRoom.
            switch (code) {
                case 0:
                    MyLog.i(Constants.Log, "Chat修改昵称成功:" + user.getNickname());
                    GotyeAPI.getInstance().enterRoom(room);
                    break;

                default:
                    Toast.makeText(MyVideoOnlinePlayActivity.this, "用户信息初始化失败，请退出重试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onEnterRoom(int code, GotyeRoom room) {
            super.onEnterRoom(code, room);
            // Success is only logged and other codes are ignored, so a failed entry shows nothing
            // to the user.
            switch (code) {
                case 0:
                    MyLog.i(Constants.Log, "initIMRoom：" + room.getRoomName() + "num:" + room.getOnlineNumber() + "total:" + room.getCapacity() + "id" + room.getRoomID());
                    break;
            }
        }

        @Override
        public void onReceiveMessage(GotyeMessage message) {
            super.onReceiveMessage(message);
            // Messages without extra data are skipped apart from the final log line, because the
            // type that decides how a message is shown travels only in the extra data.
            if (message.hasExtraData()) {
                MyLog.i(Constants.Log, "ExtraData:" + new String(message.getExtraData()));
                MsgBeen msgBeen = null;
                try {
                    // The extra data is UTF-8 JSON, in the form sendMessage builds. A decoding or
                    // JSON error is caught and leaves msgBeen null.
                    msgBeen = new Gson().fromJson(new String(message.getExtraData(), "UTF-8"), MsgBeen.class);
                } catch (UnsupportedEncodingException | JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Only messages whose extra data carries the same msgVersion as Msg.version, and a
                // type, are shown. Messages with no, unreadable or empty extra data, or with
                // another version, are only logged.
                if (msgBeen != null && Msg.version.equals(msgBeen.getMsgVersion()) && msgBeen.getMsgType() != null) {    //收到有效消息
                    // Maps the wire type to the display. "0" adds a chat row. "1" adds a barrage
                    // line and a chat row. "2" plays the gift animation named by animationName and
                    // adds a row with its icon. These are the codes sendMessage writes for its
                    // types 1, 2 and 3; any other code is ignored.
                    switch (msgBeen.getMsgType()) {
                        case "0":      //文本消息
                            addContent(msgBeen.getNickName(), message.getText());
                            break;
                        case "1":    //弹幕消息
                            addBarrge(message.getText());
                            addContent(msgBeen.getNickName(), message.getText());
                            break;
                        case "2":    //礼物消息
                            addGift(msgBeen.getAnimationName());
                            addContentWithImg(msgBeen.getNickName(), message.getText(), msgBeen.getAnimationName());
                            break;
                    }
                }
            }
            MyLog.i(Constants.Log, "ReceiveMessage：");
        }
    };

    /**
     * Runs once the stream is ready to play. The VR surface is set up and the in-scene gift menu
     * is pushed. Only then is the overlay shown and laid out for the current orientation, so the
     * helper that shows or hides the in-scene menu runs after creatGiftMenu. The busy view hides
     * last.
     */
    private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            initView(R.id.surface_view1);

            setMotionInteractMode(false);
            setMotionInteractMode(true);
            creatGiftMenu();

            popWindow.showAtLocation(layout_root, Gravity.CENTER | Gravity.CENTER, 0, 0);
            setLandScapeOrPortraitMenu();
            cancelBusy();
        }
    };

    /**
     * 视频尺寸变化回调
     */
    private IMediaPlayer.OnVideoSizeChangedListener mVideoSizeChanged = new IMediaPlayer
            .OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                       int sar_num, int sar_den) {
            // 视频大小变化时回调
        }
    };

    /**
     * 媒体完播回调
     */
    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer
            .OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            MyLog.i(TAG, "media palyed completed");
        }
    };

    /**
     * 媒体信息回调
     */
    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Only buffering events act: BUFFERING_START shows the busy view and BUFFERING_END
            // hides it, and every other event is only logged. Returning true marks each info event
            // as handled.
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    MyLog.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    MyLog.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                    break;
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
            }
            return true;
        }
    };

    /**
     * 媒体出错回调
     */
    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            MyLog.e(TAG, "Error: " + framework_err + "," + impl_err);
            // Each known framework error shows its constant name in a toast. Only
            // MEDIA_ERROR_UNKNOWN and the framework code -10000 also show a user message and
            // finish the activity; for the others the activity stays open. Returning true marks
            // the error as handled.
            switch (framework_err) {
                case IMediaPlayer.MEDIA_ERROR_SERVER_DIED:    //服务异常
                    Toast.makeText(MyVideoOnlinePlayActivity.this, "MEDIA_ERROR_SERVER_DIED", Toast.LENGTH_SHORT).show();//服务器无响应
                    MyLog.d(TAG, "MEDIA_ERROR_SERVER_DIED:");
                    break;
                case IMediaPlayer.MEDIA_ERROR_IO:       //IO操作异常
                    Toast.makeText(MyVideoOnlinePlayActivity.this, "MEDIA_ERROR_IO", Toast.LENGTH_SHORT).show();//播处本地资源，播放器创建失败,本地文件无法或资源不存在
                    MyLog.d(TAG, "MEDIA_ERROR_IO:");
                    break;
                case IMediaPlayer.MEDIA_ERROR_TIMED_OUT:    //超时异常
                    Toast.makeText(MyVideoOnlinePlayActivity.this, "MEDIA_ERROR_TIMED_OUT", Toast.LENGTH_SHORT).show();//播处 服务器响应超时
                    MyLog.d(TAG, "MEDIA_ERROR_TIMED_OUT:");
                    break;
                case IMediaPlayer.MEDIA_ERROR_UNKNOWN:  //未知异常
                    Toast.makeText(MyVideoOnlinePlayActivity.this, "MEDIA_ERROR_UNKNOWN", Toast.LENGTH_SHORT).show();//例如播处不支持此类型资源
                    MyLog.d(TAG, "MEDIA_ERROR_UNKNOWN:");
                    Toast.makeText(MyVideoOnlinePlayActivity.this, getString(R.string.error_message_4), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case IMediaPlayer.MEDIA_ERROR_MALFORMED:    //格式无效
                    Toast.makeText(MyVideoOnlinePlayActivity.this, "MEDIA_ERROR_MALFORMED", Toast.LENGTH_SHORT).show();//例如数据不能解析，流错乱等
                    MyLog.d(TAG, "MEDIA_ERROR_MALFORMED:");
                    break;
                default:
                    MyLog.e(TAG, "server unknown error");
                    if (framework_err == -10000) {            //连网异常
                        Toast.makeText(MyVideoOnlinePlayActivity.this, getString(R.string.error_message_5), Toast.LENGTH_SHORT).show();//请重试
                        finish();
                    }
                    MyLog.e(TAG, "network cannot be connneted, please retry");
                    break;
            }
            return true;
        }
    };

    /**
     * 媒体播放缓冲百分比回调
     */
    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // 媒体播放缓冲百分比
        }
    };

    /**
     * 媒体进度跳转完成回调
     */
    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new IMediaPlayer
            .OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            MyLog.i(Constants.Log, "onSeekComplete");
        }
    };

    /**
     * Builds a room text message, echoes it locally, then sends it. Type 1 is text with wire type
     * "0", type 2 is a barrage with "1", and type 3 is a gift with "2" plus animName. The text
     * becomes the message body. The nickname, the wire type and animName go into the UTF-8 extra
     * data that onReceiveMessage parses. An unknown type sends nothing, but the input box is
     * cleared in every case.
     */
    private void sendMessage(int type, String text_content, String animName) {
        switch (type) {
            case 1:        //文本消息
                GotyeMessage text_message = GotyeMessage.createTextMessage(room, text_content);
                try {
                    text_message.putExtraData(new Msg().creatExtraData(GotyeAPI.getInstance().getLoginUser().getNickname(), "0", "").getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                addContent(GotyeAPI.getInstance().getLoginUser().getNickname(), text_message.getText());
                GotyeAPI.getInstance().sendMessage(text_message);
                break;
            case 2:       //弹幕消息
                GotyeMessage barrage_message = GotyeMessage.createTextMessage(room, text_content);
                MyLog.i(Constants.Log, "Msg:" + new Msg().creatExtraData(GotyeAPI.getInstance().getLoginUser().getNickname(), "1", ""));
                try {
                    barrage_message.putExtraData(new Msg().creatExtraData(GotyeAPI.getInstance().getLoginUser().getNickname(), "1", "").getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                addBarrge(text_content);
                addContent(GotyeAPI.getInstance().getLoginUser().getNickname(), barrage_message.getText());
                GotyeAPI.getInstance().sendMessage(barrage_message);
                break;
            case 3:        //礼物消息
                GotyeMessage gift_message = GotyeMessage.createTextMessage(room, text_content);
                MyLog.i(Constants.Log, "Msg:" + new Msg().creatExtraData(GotyeAPI.getInstance().getLoginUser().getNickname(), "1", ""));
                try {
                    gift_message.putExtraData(new Msg().creatExtraData(GotyeAPI.getInstance().getLoginUser().getNickname(), "2", animName).getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                addGift(animName);
                addContentWithImg(GotyeAPI.getInstance().getLoginUser().getNickname(), gift_message.getText(), animName);
                GotyeAPI.getInstance().sendMessage(gift_message);
                break;
        }

        editText.setText("");
    }

    /**
     * Pushes one white line of barrage text, font size 50, into the VR scene. It starts at x 1 and
     * ends at x 0 at one height picked at random in [0.5, 0.8). Example: Math.random() gives 0.4,
     * so 0.4 * 0.3 + 0.5 = 0.62 is used for both startY and targetY, and the text moves straight
     * across.
     */
    private void addBarrge(String text) {
        DanmaKuInfo info = new DanmaKuInfo();
        info.message = text;
        info.colorR = 255;
        info.colorB = 255;
        info.colorG = 255;
        info.startX = 1;
        info.startY = (float) (Math.random() * 0.3) + 0.5f;
        info.targetX = 0;
        info.targetY = info.startY;
        info.fontSize = 50;
        mVRLibrary.pushDanmaKuMessage(info);
    }

    /**
     * Chooses the animation for a gift key. Still-image gifts use one random point, with x and y
     * in [0.2, 0.8), as both start and end, so they stay in place; random 0.5 gives 0.5 * 0.6 +
     * 0.2 = 0.5. Frame-sequence gifts move along fixed paths, such as qiche from (1, 0.5) to (0,
     * 0.5). An unknown key draws nothing, and a null key throws NullPointerException in the string
     * switch.
     */
    private void addGift(String which) {
        float x_radom = (float) (Math.random() * 0.6 + 0.2);
        float y_radom = (float) (Math.random() * 0.6 + 0.2);
        switch (which) {
            case bingkuai:
                addGiftImage("bigview/gift_big_bingkuai.png", new PointF(x_radom, y_radom), new PointF(x_radom, y_radom));
                break;
            case pijiu:
                addGiftImage("bigview/gift_big_pijiu.png", new PointF(x_radom, y_radom), new PointF(x_radom, y_radom));
                break;
            case qiche:
                addGiftGif("car", 1, 11, new PointF(1, 0.5f), new PointF(0, 0.5f));//汽车
                break;
            case dianzan:
                addGiftImage("bigview/gift_big_dianzan.png", new PointF(x_radom, y_radom), new PointF(x_radom, y_radom));
                break;
            case feiji:  //飞机
                addGiftGif("plane", 1, 9, new PointF(1, 0.625f), new PointF(0, 0.9f));//飞机
                break;
            case youlun:
                addGiftGif("shape", 1, 11, new PointF(1, 0.7f), new PointF(0, 0.7f));//图形
                break;
            case xianhua:
                addGiftImage("bigview/gift_big_xianhua.png", new PointF(x_radom, y_radom), new PointF(x_radom, y_radom));
                break;
            case huojian:  //火箭
                addGiftGif("rocket", 1, 4, new PointF(0, 0.375f), new PointF(1, 0.9f));//火箭
                break;
        }
    }

    /**
     * Forwards one image with its start and end points, a fixed 5 and true to the VR library's
     * sprite call.
     */
    private void addGiftImage(String file, PointF form, PointF end) {
        mVRLibrary.pushSpriteAnimate(file, form, end, 5, true);
    }

    /**
     * Forwards the frame folder, the start and num values and the path to the VR library's
     * frame-sequence call, with a fixed 5.
     */
    private void addGiftGif(String file, final int start, int num, PointF form, PointF end) {
        mVRLibrary.pushSequnceFrames(file, start, num, form, end,5);
    }

    /**
     * Touch handler for the overlay. A finger-down starts a possible swipe at (x1, y1). Example:
     * down at x 100, then a move to x 320 with y still within 100 px, gives 220 > 200, so the
     * overlay is dismissed. Returning true for the down event keeps the gesture with this
     * listener, so the move and up events arrive here.
     */
    private void rightSlideDisMissPop() {

        layout_pop_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isSlide = true;
                        x1 = motionEvent.getX();
                        y1 = motionEvent.getY();
                        x2 = x1;
                        y2 = y1;
                        MyLog.i(Constants.Log, "view:X:" + x1 + "  Y:" + y1);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x2 = motionEvent.getX();
                        y2 = motionEvent.getY();
                        MyLog.i(Constants.Log, "view:X:" + x2 + "  Y:" + y2 + "  (X-：)" + (x2 - x1) + "  Y-" + (y2 - y1));
                        if (isSlide) {
                            // Vertical drift of more than 100 px abandons the swipe. isSlide is
                            // cleared, so the rest of this gesture cannot dismiss the overlay.
                            if (Math.abs(y2 - y1) > 100) {
                                isSlide = false;
                                return false;
                            }
                            if ((x2 - x1) > 200) {
                                // dismiss runs before isSlide is cleared, so the dismiss listener
                                // sees true and keeps the activity open.
                                popWindow.dismiss();
                                isSlide = false;
                                return false;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Movement under 50 px on both axes counts as a tap, and a tap closes the
                        // gift panel and clears its selection. x2 and y2 come from the last
                        // ACTION_MOVE, or from ACTION_DOWN when the finger did not move.
                        if (Math.abs(y2 - y1) < 50 && Math.abs(x2 - x1) < 50) {
                            if (isGiftShow) {
                                isGiftShow = false;
                                setNoInputView();
                                clearGiftCheckState();
                                adapter_gift.notifyDataSetChanged();
                            }
                        }
                        isSlide = false;
                        break;
                }

                return true;
            }
        });

    }

    /**
     * Pushes the eight gift buttons into the VR scene as two rows of four, with ids "0" to "7" in
     * giftList order. The x of each column is -6 + 5 * column, giving -6, -1, 4 and 9. The first
     * row sits at y -24 and the second at y -29, and each button is 4 by 4. Each callback calls
     * sendMessage(3, ...) directly with its gift key.
     */
    private void creatGiftMenu() {
        float x = -6;
        float y = -24;
        float dif = 5;
        float size = 4;
        mVRLibrary.pushCreateRenderMenu("0", "menu/gift_item_1.png",
                new PointF(x, y),
                new PointF(size, size), new IMediaPlayer.MenuCallback() {
                    @Override
                    public void onEvent(String event) {
                        sendMessage(3, "送了一个", bingkuai);
                    }
                });
        mVRLibrary.pushCreateRenderMenu("1", "menu/gift_item_2.png",
                new PointF(x + dif, y),
                new PointF(size, size), new IMediaPlayer.MenuCallback() {
                    @Override
                    public void onEvent(String event) {
                        sendMessage(3, "送了一个", pijiu);
                    }
                });
        mVRLibrary.pushCreateRenderMenu("2", "menu/gift_item_3.png",
                new PointF(dif * 2 + x, y),
                new PointF(size, size), new IMediaPlayer.MenuCallback() {
                    @Override
                    public void onEvent(String event) {
                        sendMessage(3, "送了一个", qiche);
                    }
                });
        mVRLibrary.pushCreateRenderMenu("3", "menu/gift_item_4.png",
                new PointF(dif * 3 + x, y),
                new PointF(size, size), new IMediaPlayer.MenuCallback() {
                    @Override
                    public void onEvent(String event) {
                        sendMessage(3, "送了一个", dianzan);
                    }
                });
        mVRLibrary.pushCreateRenderMenu("4", "menu/gift_item_5.png",
                new PointF(x, y - dif),
                new PointF(size, size), new IMediaPlayer.MenuCallback() {
                    @Override
                    public void onEvent(String event) {
                        sendMessage(3, "送了一个", feiji);
                    }
                });
        mVRLibrary.pushCreateRenderMenu("5", "menu/gift_item_6.png",
                new PointF(x + dif, y - dif),
                new PointF(size, size), new IMediaPlayer.MenuCallback() {
                    @Override
                    public void onEvent(String event) {
                        sendMessage(3, "送了一个", youlun);
                    }
                });
        mVRLibrary.pushCreateRenderMenu("6", "menu/gift_item_7.png",
                new PointF(dif * 2 + x, y - dif),
                new PointF(size, size), new IMediaPlayer.MenuCallback() {
                    @Override
                    public void onEvent(String event) {
                        sendMessage(3, "送了一个", xianhua);
                    }
                });
        mVRLibrary.pushCreateRenderMenu("7", "menu/gift_item_8.png",
                new PointF(dif * 3 + x, y - dif),
                new PointF(size, size), new IMediaPlayer.MenuCallback() {
                    @Override
                    public void onEvent(String event) {
                        sendMessage(3, "送了一个", huojian);
                    }
                });
    }

    /**
     * Grid adapter over giftList. A cell's checkbox mirrors its item's checked flag. Clicking the
     * checkbox clears every flag, checks only this item and refreshes the grid, so the grid works
     * as a single choice.
     */
    private void setGiftAdapter() {
        adapter_gift = new CommonAdapter<GiftBeen>(MyVideoOnlinePlayActivity.this, giftList, R.layout.gift_item) {
            @Override
            public void convert(ViewHolder helper, final GiftBeen item) {
                final CheckBox checkBox = helper.getView(R.id.checkBox_gift);
                final ImageView gift = helper.getView(R.id.img_gift);
                checkBox.setChecked(item.isChecked());
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearGiftCheckState();
                        item.setChecked(true);
                        checkBox.setChecked(true);
                        adapter_gift.notifyDataSetChanged();
                    }
                });
                setGiftSrc(gift, item.getName());
            }
        };
        myGridView_gift.setAdapter(adapter_gift);
    }

    /**
     * Maps a gift key to its icon drawable, in giftList order; an unknown key leaves the image
     * unchanged.
     */
    private void setGiftSrc(ImageView img, String which) {
        switch (which) {
            case bingkuai:
                img.setImageDrawable(getResources().getDrawable(R.drawable.gift_item_1));
                break;
            case pijiu:
                img.setImageDrawable(getResources().getDrawable(R.drawable.gift_item_2));
                break;
            case qiche:
                img.setImageDrawable(getResources().getDrawable(R.drawable.gift_item_3));
                break;
            case dianzan:
                img.setImageDrawable(getResources().getDrawable(R.drawable.gift_item_4));
                break;
            case feiji:
                img.setImageDrawable(getResources().getDrawable(R.drawable.gift_item_5));
                break;
            case youlun:
                img.setImageDrawable(getResources().getDrawable(R.drawable.gift_item_6));
                break;
            case xianhua:
                img.setImageDrawable(getResources().getDrawable(R.drawable.gift_item_7));
                break;
            case huojian:
                img.setImageDrawable(getResources().getDrawable(R.drawable.gift_item_8));
                break;
        }
    }

    private void clearGiftCheckState() {
        for (GiftBeen been : giftList) {
            been.setChecked(false);
        }
    }

    /**
     * Appends one chat row to the list inside the overlay's scroll view. The scroll to the bottom
     * is posted rather than run at once, so it happens after the new row has been measured and
     * laid out and can reach it.
     */
    public void addContent(String name, String content) {
        View view = View.inflate(this, R.layout.item_chat_others, null);
        TextView text_nickName = (TextView) view.findViewById(R.id.text_nickName);
        TextView content_view = (TextView) view.findViewById(R.id.content);
        text_nickName.setText(name);
        content_view.setText(content);
        layout.addView(view);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Works like addContent, but adds the gift icon from setGiftSrc beside the text.
     */
    public void addContentWithImg(String name, String content, String which) {
        View view = View.inflate(this, R.layout.item_chat_with_img, null);
        TextView text_nickName = (TextView) view.findViewById(R.id.text_nickName);
        TextView content_view = (TextView) view.findViewById(R.id.content);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        text_nickName.setText(name);
        content_view.setText(content);
        setGiftSrc(img, which);
        layout.addView(view);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Swaps the menu bar for the gift grid; setNoInputView swaps them back.
     */
    private void setGiftChooseView() {
        layout_menu.setVisibility(View.GONE);
        layout_gift.setVisibility(View.VISIBLE);
    }

    /**
     * Layout while the keyboard is up in portrait. The barrage box, the input box and the send
     * button are shown. The gift, input and display-mode buttons and the gift grid are hidden.
     */
    private void setInputTextView() {
        layout_menu.setVisibility(View.VISIBLE);
        checkBox_barrage.setVisibility(View.VISIBLE);
        img_gift.setVisibility(View.GONE);
        img_input.setVisibility(View.GONE);
        img_back.setVisibility(View.VISIBLE);
        checkBox_displayMode.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        text_send.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        layout.setVisibility(View.VISIBLE);
        layout_gift.setVisibility(View.GONE);
    }

    /**
     * Plain portrait layout with the keyboard down. The input box is INVISIBLE rather than GONE,
     * so it keeps its space in the layout.
     */
    private void setNoInputView() {
        layout_menu.setVisibility(View.VISIBLE);
        layout_gift.setVisibility(View.GONE);
        checkBox_barrage.setVisibility(View.GONE);
        img_gift.setVisibility(View.VISIBLE);
        img_input.setVisibility(View.VISIBLE);
        img_back.setVisibility(View.VISIBLE);
        checkBox_displayMode.setVisibility(View.VISIBLE);
        editText.setVisibility(View.INVISIBLE);
        text_send.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Portrait layout. It shows the same views as setNoInputView, checks the display-mode box,
     * turns VR off and hides both kinds of in-scene menu.
     */
    private void setPortraitMenuView() {
        layout_menu.setVisibility(View.VISIBLE);
        layout_gift.setVisibility(View.GONE);
        checkBox_barrage.setVisibility(View.GONE);
        img_gift.setVisibility(View.VISIBLE);
        img_input.setVisibility(View.VISIBLE);
        img_back.setVisibility(View.VISIBLE);
        editText.setVisibility(View.INVISIBLE);
        checkBox_displayMode.setVisibility(View.VISIBLE);
        text_send.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        layout.setVisibility(View.VISIBLE);
        checkBox_displayMode.setChecked(true);
        setVRMode(false);   //关闭VR模式
        mVRLibrary.setRenderMenuShow(false);
        mVRLibrary.setRenderCustomMenuShow(false);
    }

    /**
     * Landscape layout. The chat list and the overlay's gift and input buttons are hidden and the
     * display-mode box is unchecked. VR turns on and the in-scene menus from creatGiftMenu are
     * shown.
     */
    private void setLandScapeMenuView() {
        layout_menu.setVisibility(View.VISIBLE);
        checkBox_barrage.setVisibility(View.GONE);
        img_gift.setVisibility(View.GONE);
        img_input.setVisibility(View.GONE);
        img_back.setVisibility(View.VISIBLE);
        editText.setVisibility(View.INVISIBLE);
        checkBox_displayMode.setVisibility(View.VISIBLE);
        text_send.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        checkBox_displayMode.setChecked(false);
        setVRMode(true);   //开启VR模式
        mVRLibrary.setRenderMenuShow(true);
        mVRLibrary.setRenderCustomMenuShow(true);
    }

    /**
     * Applies the layout for the current orientation; an undefined orientation changes nothing.
     */
    private void setLandScapeOrPortraitMenu() {
        Configuration mConfiguration = getResources().getConfiguration(); //在这里获取当前的屏幕状态
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            setLandScapeMenuView();
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitMenuView();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == getResources().getConfiguration().ORIENTATION_PORTRAIT) {   //切换竖屏
            setPortraitMenuView();
        } else if (newConfig.orientation == getResources().getConfiguration().ORIENTATION_LANDSCAPE) {  //切换横屏
            setLandScapeMenuView();
        }
    }

    public void cancelBusy() {  //关闭等待框
        // The null check covers calls made before onCreate has found the view.
        if (prgressView != null) {
            prgressView.setVisibility(View.GONE);
        }
    }

    public void showBusy() {    //打开等待框
        if (prgressView != null) {
            prgressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isShown is true only while the view and all its ancestors are visible and attached to a
     * window.
     */
    public boolean isBusy() {
        return prgressView.isShown();
    }

    @Override    //记录按键日志
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.FLAG_CANCELED:
                MyLog.i(Constants.Log, "FLAG_CANCELED");
                break;
            case KeyEvent.KEYCODE_BACK:
                MyLog.i(Constants.Log, "KEYCODE_BACK");
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isSlide = true;
                x1 = motionEvent.getX();
                y1 = motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                x2 = motionEvent.getX();
                y2 = motionEvent.getY();
                if (isSlide) {
                    if (Math.abs(y2 - y1) > 100) {
                        return false;
                    }

                    if ((x2 - x1) < -200) {
                        isSlide = false;
                        popWindow.showAtLocation(layout_root, Gravity.CENTER | Gravity.CENTER, 0, 0);
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                isSlide = false;
                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the room, logs out of the chat and unregisters the listener, so no later SDK
        // callback reaches this destroyed activity.
        GotyeAPI.getInstance().leaveRoom(room);
        GotyeAPI.getInstance().logout();
        GotyeAPI.getInstance().removeListener(gotyeListener);
        // The overlay goes with the activity; its dismiss listener is dropped first, as the room is
        // already left here.
        popWindow.setOnDismissListener(null);
        popWindow.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
