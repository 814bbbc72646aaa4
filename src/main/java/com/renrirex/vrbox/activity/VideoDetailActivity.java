/*
 * Shows the details of one video, chosen by the shared Record.videoUuid, and lets the user play,
 * collect, download or share it. getVideoData posts dataMap to a detail URL; a response with
 * status "200" fills data and dataList, and refreshView then fills the views and builds the grid
 * of related videos. Any other result shows a tap-to-retry error layout. Until that first success,
 * data stays null and every button handler returns early. dataMap is one shared parameter map:
 * each later request (play count, history, collect) adds its keys to it. The related-video URLs
 * and titles are appended to Record's continuous-play lists, which onDestroy clears under the same
 * isContinuFromAssort condition.
 */
package com.renrirex.vrbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.renrirex.vrbox.App;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.base.BaseActivity;
import com.renrirex.vrbox.base.CommonAdapter;
import com.renrirex.vrbox.base.ViewHolder;
import com.renrirex.vrbox.been.ShareResult;
import com.renrirex.vrbox.been.VideoDetailBeen;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.tools.Add;
import com.renrirex.vrbox.tools.Get;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.tools.Recycle;
import com.renrirex.vrbox.tools.SeparateUrl;
import com.renrirex.vrbox.tools.SetGridView;
import com.renrirex.vrbox.tools.Show;
import com.renrirex.vrbox.view.MyGridView;
import com.renrirex.vrbox.view.MyProgress;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoDetailActivity extends BaseActivity {
    private TextView text_score, text_play_times, text_title, text_content, text_title_recomend;// 评分，播放次数，标题，内容；
    private ImageView img_back, img_video, img_download, img_share;// 返回键，封面图片，下载按钮，分享按钮；
    private RelativeLayout layout_img, layout_inter_error;// 视频播放区域，网络异常布局；
    private LinearLayout layout_title_recommend;// 推荐视频标题布局
    private MyGridView gridview;// 推荐视频列表
    /**
     * Null until a detail request returns status "200"; the click handlers check it before reading
     * any field.
     */
    private VideoDetailBeen data;// 视频详情类;
    private CheckBox checkbox_collect;// 收藏按钮;
    private CommonAdapter adapter;// 推荐视频适配器
    /**
     * The server's list replaces this reference on success, and the adapter built afterwards wraps
     * that list. Grid item clicks index into it by position.
     */
    private List<VideoDetailBeen.DataBean.RealtedVideosBean> dataList = new ArrayList<>();// 推荐视频数据;
    private String mPageName = "VideoDetailActivity";
    /**
     * Starts as a copy of the public parameters. Keys that later requests add are never removed,
     * so each request also carries the keys of earlier ones, for example both "videoUuid" and
     * "video_uuid".
     */
    private Map<String, String> dataMap = new HashMap<>();
    /**
     * A value of 2 selects the online detail URL in getVideoData. Any other value selects the
     * regular detail URL, including the default of 1 used when the extra is absent.
     */
    private int fromWhere;
    // 分享部分
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Passed unchanged as the WeChat request scene: 0 sends to a single chat and 1 posts to the
     * friend circle.
     */
    public static final int ToWXFriend = 0;
    public static final int ToWXFriendCircle = 1;
    /**
     * One listener is shared by the QQ and Qzone share calls and by onActivityResult, so every
     * share result ends in the same three tips.
     */
    private BaseUiListener listener;
    private Tencent mTencent;

    @Override
    protected void init() {
        // Public parameters are copied first, so every request built from dataMap carries them.
        dataMap.putAll(App.mapPubParam);

        fromWhere = getIntent().getIntExtra("fromWhere", 1);

        listener = new BaseUiListener();
        // The Tencent instance made here is reused by ShareToQQ, ShareToQQSpace and
        // onActivityResult.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext()); // QQ分享

        // The layout is set here, and findView's lookups depend on it being in place.
        setContentView(R.layout.activity_video_to_play);
    }

    @Override
    protected void findView() {
        text_score = (TextView) findViewById(R.id.text_score);
        img_back = (ImageView) findViewById(R.id.img_back);
        layout_img = (RelativeLayout) findViewById(R.id.layout_img);
        img_video = (ImageView) findViewById(R.id.img_video);
        text_play_times = (TextView) findViewById(R.id.text_play_times);
        text_title = (TextView) findViewById(R.id.text_title);
        text_content = (TextView) findViewById(R.id.text_content);
        layout_title_recommend = (LinearLayout) findViewById(R.id.layout_title_recommend);
        gridview = (MyGridView) findViewById(R.id.gridview);
        checkbox_collect = (CheckBox) findViewById(R.id.checkbox_collect);
        img_download = (ImageView) findViewById(R.id.img_download);
        img_share = (ImageView) findViewById(R.id.img_share);
        text_title_recomend = (TextView) findViewById(R.id.text_title_recomend);
        layout_inter_error = (RelativeLayout) findViewById(R.id.layout_inter_error);
    }

    @Override
    protected void setDefault() {
        // Only starts the request; the views are filled later, in refreshView, when a successful
        // response arrives.
        getVideoData();
    }

    @Override
    protected void setListener() {
        // 网络异常时，展示的屏幕点击事件；
        layout_inter_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the same request and hides the error layout; the layout shows again if
                // the retry fails.
                getVideoData();
                layout_inter_error.setVisibility(View.GONE);
            }
        });

        // 返回键；
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 图片点击事件
        layout_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) return;
                // Stores the title in the shared Record state before a player screen is started.
                Record.videoTypeName = data.getData().getTitle();

                Intent intent;
                MyLog.i(Constants.Log, "VideoDetailActivity:" + Uri.parse(data.getData().getVideoUrl()));
                // An isOnlineLive of "1" opens the live player with the room id. Any other value
                // opens the regular player. Both get the video URL as intent data and a mode
                // derived from that URL.
                if (data.getData().getIsOnlineLive().equals("1")) {
                    intent = new Intent(VideoDetailActivity.this, MyVideoOnlinePlayActivity.class);
                    intent.putExtra("roomId", data.getData().getOnlineLiveRoom());
                } else {
                    intent = new Intent(VideoDetailActivity.this, MyVideoPlayerActivity.class);
                }
                intent.setData(Uri.parse(data.getData().getVideoUrl()));
                intent.putExtra("mode", SeparateUrl.GetVideoType(data.getData().getVideoUrl()));
                startActivity(intent);
                // Both reports are sent only after the player has started, and their responses are
                // ignored, so a failure never blocks playback.
                historyAdd();
                videoCountAdd();
            }
        });


        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Sets the shared uuid that getVideoData reads, starts a fresh detail screen for
                // that video, and finishes this one so the screens do not stack up.
                Record.videoUuid = dataList.get(position).getVideoUuid();
                startActivity(new Intent(VideoDetailActivity.this, VideoDetailActivity.class));
                finish();
            }
        });

        checkbox_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap has already toggled the box, so it is reset to unchecked because there
                // is nothing to collect yet.
                if (data == null) {
                    checkbox_collect.setChecked(false);
                    return;
                }
                // A user who is not logged in gets the login popup, and the toggle is undone, so
                // the box never shows collected without a request.
                if (!Get.isLogin(VideoDetailActivity.this)) {
                    // 如果没有登录，让用户登录
                    Show.showPopWindowForLogin(VideoDetailActivity.this, Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext()), Record.listener);
                    checkbox_collect.setChecked(false);
                } else {
                    // isChecked is the state after the tap: checked sends an add request,
                    // unchecked sends a delete request.
                    if (checkbox_collect.isChecked()) {
                        collectAdd();
                    } else {
                        collectDelete();
                    }
                }
            }
        });

        img_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) return;
                Add.addDownLoadTask(VideoDetailActivity.this,
                        data.getData().getTitle(),
                        data.getData().getVideoUrl(),
                        data.getData().getAppPicUrl(),
                        data.getData().getUuid());
            }
        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) return;

                String url = "";
                // If there is no code rate, url stays empty and the share link carries an empty
                // video_url.
                if(data.getData().getSupportedCodeRate() != null && data.getData().getSupportedCodeRate().size() > 0) {
                    url = data.getData().getSupportedCodeRate().get(0).getVideoURL().replaceAll("http://vr.video-site.example", "");
                }

                // Both values are passed through Uri.encode so they cannot break the query string;
                // "/a/b.mp4" becomes "%2Fa%2Fb.mp4".
                String shreurl = "http://www.video-site.example/detail.jsp?appId=com.renrirex.vrbox&video_uuid=" + Uri.encode(data.getData().getUuid()) + "&video_url=" + Uri.encode(url);
                MyLog.i(Constants.Log, "shareurl" + shreurl);
                showShareWindow(VideoDetailActivity.this, data.getData().getTitle(), data.getData().getIntro(), shreurl, data.getData().getAppPicUrl());
            }
        });

    }

    /**
     * 获得视频数据;
     */
    private void getVideoData() {
        // The progress indicator is dismissed in both the success and the error callback.
        MyProgress.show(this);
        // Reads the shared Record.videoUuid, so whoever starts this screen must set it first.
        dataMap.put("videoUuid", Record.videoUuid);

        String url;
        // fromWhere only picks the endpoint; both endpoints receive the same parameters and parse
        // into the same class.
        if (fromWhere == 2) {
            url = Constants.GetOnlineDetailURL();
        } else {
            url = Constants.GetVideoDetailURL();
        }
        MyLog.i(Constants.Log, "VideoToPlay:" + url);
        MyLog.i(Constants.Log, dataMap.toString());
        GsonRequest<VideoDetailBeen> request = new GsonRequest<VideoDetailBeen>(
                Request.Method.POST, url, VideoDetailBeen.class, dataMap,
                new Response.Listener<VideoDetailBeen>() {

                    @Override
                    public void onResponse(VideoDetailBeen s) {
                        MyProgress.dismiss();

                        // Only the status string "200" counts as success; any other status shows
                        // the error tip and the retry layout.
                        if (s.getStatus().equals("200")) {
                            data = s;
                            // The field is replaced rather than filled, which is why refreshView
                            // builds a new adapter afterwards.
                            dataList = s.getData().getRealtedVideos();

                            refreshView();
                        } else {
                            showTip(getString(R.string.error_message_1));

                            layout_inter_error.setVisibility(View.VISIBLE);

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                MyProgress.dismiss();
                layout_inter_error.setVisibility(View.VISIBLE);

                showTip(getString(R.string.error_message_2));
            }
        });
        // Tagged with this screen, so onDestroy cancels it if it is still pending.
        request.setTag(this);
        App.requestQueues.add(request);
    }

    /**
     * 初始化视图
     */
    private void refreshView() {


        Glide.with(this)
                .load(data.getData().getAppPicUrl())
                .placeholder(R.drawable.default_banner)
                .centerCrop()
                .animate(R.anim.gradually_show)
                .into(img_video);
        Recycle.ImageDrawable(img_video);

        // Live streams hide the collect and download buttons; playing and sharing stay available.
        if (data.getData().getIsOnlineLive().equals("1")) {
            checkbox_collect.setVisibility(View.GONE);
            img_download.setVisibility(View.GONE);

        }

        text_score.setText(data.getData().getVideoScore());
        text_play_times.setText(data.getData().getPlayCount());
        text_title.setText(data.getData().getTitle());
        text_content.setText(data.getData().getIntro());
        // setChecked does not fire the click listener, so showing the server's favorite state
        // sends no collect request.
        checkbox_collect.setChecked(data.getData().isIsFavorited());

        // The adapter has to exist before it is set on the grid below.
        setAdapter();

        gridview.setFocusable(false);
        gridview.setAdapter(adapter);
        // Called after the adapter is set, because the height is computed from the adapter's
        // items.
        SetGridView.setListViewHeightBasedOnChildren(gridview, 2);
    }

    /**
     * 设置适配器
     */
    private void setAdapter() {
        // Appends, without clearing first, each related video's URL and title to the shared
        // continuous-play lists, unless isContinuFromAssort is set. onDestroy clears the same
        // lists under the same condition.
        if (!Record.isContinuFromAssort && dataList != null && dataList.size() > 0) {

            for (VideoDetailBeen.DataBean.RealtedVideosBean item : dataList) {
                Record.continuVideo.add(item.getVideoUrl());
                Record.continuVideoName.add(item.getTitle());
            }

        }

        // Binds each related video into one grid cell: play count, title, subtitle, cover image
        // and a tag icon.
        adapter = new CommonAdapter<VideoDetailBeen.DataBean.RealtedVideosBean>(VideoDetailActivity.this, dataList, R.layout.item_gridle_four) {
            @Override
            public void convert(ViewHolder helper, VideoDetailBeen.DataBean.RealtedVideosBean item) {
                ImageView img_bac = helper.getView(R.id.img_bac);
                TextView text_play_types = helper.getView(R.id.text_play_times);
                TextView text_title = helper.getView(R.id.text_title);
                TextView text_subtitle = helper.getView(R.id.text_subtitle);
                ImageView img_sub = helper.getView(R.id.img_tag);

                text_play_types.setText(item.getPlayCount());
                text_title.setText(item.getTitle());
                text_subtitle.setText(item.getSubtitle());
                Glide.with(VideoDetailActivity.this)
                        .load(item.getAppPicUrl())
                        .placeholder(R.drawable.default_video)
                        .centerCrop()
                        .animate(R.anim.gradually_show)
                        .into(img_bac);
                Recycle.ImageDrawable(img_bac);

                Recycle.ImageDrawable(img_bac);

                // The icon type string is parsed as a number. 0 gives a transparent image and 1 to
                // 6 pick a tag drawable. Any other number leaves whatever drawable the cell's
                // image view already holds.
                switch (Integer.valueOf(item.getVideoIconType())) {
                    case 0:
                        img_sub.setImageDrawable(getResources().getDrawable(R.color.touming));
                        break;
                    case 1:
                        img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_online));
                        break;
                    case 2:
                        img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_360));
                        break;
                    case 3:
                        img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_3d));
                        break;
                    case 4:
                        img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_by_self));
                        break;
                    case 5:
                        img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_1080p));
                        break;
                    case 6:
                        img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_replay));
                        break;
                }
            }
        };
    }

    /**
     * 视频播放次数增加
     */
    private void videoCountAdd() {
        // Adds video_uuid to the shared map; the play-count response is ignored whether it
        // succeeds or fails.
        dataMap.put("video_uuid", data.getData().getUuid());
        String url = Constants.GetVideoCountAdd();
        MyLog.i(Constants.Log, "VideoToPlay:" + url);
        GsonRequest<ShareResult> request = new GsonRequest<ShareResult>(
                Request.Method.POST, url, ShareResult.class, dataMap,
                new Response.Listener<ShareResult>() {

                    @Override
                    public void onResponse(ShareResult s) {
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        });
        App.requestQueues.add(request);
    }

    /**
     * 记录历史记录
     */
    private void historyAdd() {
        // a login made on this screen after init is in App.mapPubParam only
        dataMap.putAll(App.mapPubParam);
        // The history request posts the whole shared map, so it also carries the keys from earlier
        // requests.
        dataMap.put("video_uuid", data.getData().getUuid());
        String url = Constants.GetAddhistoryURL();
        MyLog.i(Constants.Log, "VideoToPlay:" + url);
        GsonRequest<ShareResult> request = new GsonRequest<ShareResult>(
                Request.Method.POST, url, ShareResult.class, dataMap,
                new Response.Listener<ShareResult>() {

                    @Override
                    public void onResponse(ShareResult s) {
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        });
        App.requestQueues.add(request);
    }

    /**
     * 收藏操作
     */
    private void collectAdd() {
        // Shows progress until the collect request finishes; the checkbox has already changed,
        // and a failure changes it back.
        MyProgress.show(this);
        // Public parameters are copied in again so a login made after init is included.
        dataMap.putAll(App.mapPubParam);
        dataMap.put("video_uuid", data.getData().getUuid());

        String url = Constants.GetCollectionAddURL();
        MyLog.i(Constants.Log, "VideoToPlay:" + url);
        GsonRequest<ShareResult> request = new GsonRequest<ShareResult>(
                Request.Method.POST, url, ShareResult.class, dataMap,
                new Response.Listener<ShareResult>() {

                    @Override
                    public void onResponse(ShareResult s) {
                        MyProgress.dismiss();
                        // Status "200" only shows a tip. Any other status, like a network error,
                        // unchecks the box again so it matches the server.
                        if (s.getStatus().equals("200")) {
                            showTip(getString(R.string.collect_correct));
                        } else {
                            checkbox_collect.setChecked(false);
                            showTip(getString(R.string.error_message_1));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                MyProgress.dismiss();
                checkbox_collect.setChecked(false);
                showTip(getString(R.string.error_message_2));
            }
        });
        App.requestQueues.add(request);
    }

    /**
     * 取消收藏
     */
    private void collectDelete() {
        // Works like collectAdd in reverse: progress is shown, and a failed removal checks the box
        // again.
        MyProgress.show(this);
        dataMap.putAll(App.mapPubParam);
        dataMap.put("video_uuid", data.getData().getUuid());
        String url = Constants.GetCollectionDeleteURL();
        MyLog.i(Constants.Log, "VideoToPlay:" + url);
        GsonRequest<ShareResult> request = new GsonRequest<ShareResult>(
                Request.Method.POST, url, ShareResult.class, dataMap,
                new Response.Listener<ShareResult>() {

                    @Override
                    public void onResponse(ShareResult s) {
                        MyProgress.dismiss();
                        if (s.getStatus().equals("200")) {
                            showTip(getString(R.string.collect_error));
                        } else {
                            checkbox_collect.setChecked(true);
                            showTip(getString(R.string.error_message_1));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                MyProgress.dismiss();
                checkbox_collect.setChecked(true);
                showTip(getString(R.string.error_message_2));
            }
        });
        App.requestQueues.add(request);
    }

    /**
     * 展示分享功能
     */
    private void showShareWindow(final Activity activity, final String title, final String content, final String url, final String imaUrl) {
        final PopupWindow window = new PopupWindow();
        final View view = LayoutInflater.from(activity).inflate(R.layout.custom_board, null);
        window.setContentView(view);
        // The inflated board spans the full width and wraps its height; it is shown at the bottom
        // of the screen.
        final PopupWindow pop = new PopupWindow(view,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pop_bac));
        // Focusable plus outside-touchable lets a touch outside the window or the back key close
        // it, and the background drawable set above is what makes that outside touch dismiss it.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);

        // 添加遮罩
        Get.windowGray(activity);
        // The dim added just before is removed on every dismissal, whether from a share button, an
        // outside touch or the back key.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Get.windowLight(activity);
            }
        });


        pop.setAnimationStyle(R.style.pop_head);
        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        ImageView weChat = (ImageView) view.findViewById(R.id.wechat);
        ImageView weChat_circle = (ImageView) view.findViewById(R.id.wechat_circle);
        ImageView qq = (ImageView) view.findViewById(R.id.qq);
        ImageView qzone = (ImageView) view.findViewById(R.id.qzone);

        // Each share button starts its share and then closes the window; the result arrives later,
        // through the SDK.
        weChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareToWX(activity, ToWXFriend, title, content, url);
                pop.dismiss();
            }
        });

        weChat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareToWX(activity, ToWXFriendCircle, title, content, url);
                pop.dismiss();
            }
        });

        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareToQQ(activity, title, content, url, imaUrl);
                pop.dismiss();
            }
        });

        qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareToQQSpace(activity, title, content, url, imaUrl);
                pop.dismiss();
            }
        });
    }


    /**
     * QQ分享设置
     *
     * @param context     当前activity
     * @param shareTitle  分享标题
     * @param shareURL    分享链接
     * @param shareContent      分享内容
     * @param shareImgURL 分享图片URI
     */
    public void ShareToQQ(Activity context, String shareTitle, String shareContent, String shareURL, String shareImgURL) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareTitle);
        params.putString("summary", shareContent);
        params.putString("targetUrl", shareURL);
        params.putString("imageUrl", shareImgURL);
        // The app name sent to QQ is the application's label, read from the package manager.
        params.putString("appName", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        mTencent.shareToQQ(context, params, listener);
    }


    /**
     * 微信分享
     *
     * @param context      当前上下文
     * @param shareTitle   分享标题
     * @param shareContent 分享的内容
     * @param shareUrl     分享链接
     */
    public void ShareToWX(Context context, int toWhere, String shareTitle, String shareContent, String shareUrl) {
        // A new API object is created and the app id registered on every share, so no WeChat state
        // is kept between calls.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID, true);
        api.registerApp(WX_APP_ID);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareContent;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // toWhere is one of ToWXFriend or ToWXFriendCircle, chosen by the button pressed in
        // showShareWindow.
        req.scene = toWhere;
        api.sendReq(req);
    }


    /**
     * QQ空间分享
     *
     * @param context     获取当前上下文
     * @param shareTitle  分享标题
     * @param shareURL    分享的链接
     * @param shareImgURL 分享的图片链接
     */
    public void ShareToQQSpace(Activity context, String shareTitle, String shareContent, String shareURL, String shareImgURL) {
        Bundle params = new Bundle();
        // Unlike ShareToQQ, the Qzone request sends its image as a list under "imageUrl" rather
        // than as a single string.
        params.putString("req_type", "imageUrl");
        params.putString("title", shareTitle);
        params.putString("summary", shareContent);
        params.putString("targetUrl", shareURL);
        params.putString("appName", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(shareImgURL);
        params.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone(context, params, listener);
    }


    /**
     * Turns the outcome of a QQ or Qzone share into a short tip; it changes no state.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            showTip(getString(R.string.share_success));

        }

        @Override
        public void onError(UiError e) {
            showTip(getString(R.string.share_error));
        }

        @Override
        public void onCancel() {
            showTip(getString(R.string.share_cancel));

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the QQ app come back through this screen and are forwarded so the SDK can
        // call the shared listener.
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
        // 分享回调
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the continuous-play lists on exit, except when isContinuFromAssort is set, in
        // which case setAdapter also left them untouched.
        if (!Record.isContinuFromAssort) {
            Record.continuVideo.clear();
            Record.continuVideoName.clear();
        }
    }
}
