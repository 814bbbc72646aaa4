/*
 * Shows the details of the video whose uuid is in Record.videoUuid, with related videos in a grid
 * and actions to play, favourite, download and share. init creates the QQ share listener and
 * Tencent instance and sets the layout, and findView must come after it, because findViewById
 * needs that content view. setDefault starts the detail request, and a status "200" reply fills
 * data and dataList and then redraws through refreshView. The click handlers read data, fire small
 * Volley requests (play count, history, favourite add or delete) or open a share popup that routes
 * to WeChat or QQ. QQ share results come back through onActivityResult to BaseUiListener.
 */
package com.renrirex.vrbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.nostra13.universalimageloader.core.ImageLoader;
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
import com.renrirex.vrbox.utils.SharedPreferenceUtils;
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
import java.util.List;

/**
 * 视频的具体信息的显示界面
 *
 */
public class VideoToPlayActivity extends BaseActivity {
    /**
     * Used by Tencent.createInstance in init and again when the login popup is shown from the
     * favourite checkbox.
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Passed both to createWXAPI and to registerApp before each WeChat share.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    //分享到微信好友
    public static final int  ToWXFriend	=0;
    //分享到微信朋友圈
    public static final int  ToWXFriendCircle	=1;
    private RelativeLayout layout_img;
    private ImageView img_video;
    private TextView text_play_times,text_title,text_content,text_title_recomend;
    private LinearLayout layout_title_recommend;
    private MyGridView gridview;
    private CheckBox checkbox_collect;
    private ImageView img_download,img_share;

    /**
     * Null until the detail request returns status "200"; until then the click handlers that read
     * it do nothing.
     */
    private VideoDetailBeen data;		//界面数据
    /**
     * Related videos from the last successful detail reply; the grid adapter renders this list and
     * the grid click handler indexes it by position.
     */
    private List<VideoDetailBeen.DataBean.RealtedVideosBean>dataList;
    /**
     * Rebuilt by setAdapter on each refreshView, then attached to the grid.
     */
    private CommonAdapter adapter;

    //QQ分享接口
    private BaseUiListener listener;
    private com.renrirex.vrbox.adapter.BaseUiListener listener2;
    private Tencent mTencent;
    private String mPageName = "VideoToPlayActivity";

    @Override
    protected void init() {
        // Must exist before any QQ share or onActivityResult, because both hand it to the Tencent
        // SDK.
        listener=new BaseUiListener();
        mTencent = Tencent.createInstance(QQ_APP_ID, getApplicationContext());
        setContentView(R.layout.activity_video_to_play);
    }

    @Override
    protected void findView() {
        layout_img=(RelativeLayout)findViewById(R.id.layout_img);
        img_video=(ImageView)findViewById(R.id.img_video);
        text_play_times=(TextView)findViewById(R.id.text_play_times);
        text_title=(TextView)findViewById(R.id.text_title);
        text_content=(TextView)findViewById(R.id.text_content);
        layout_title_recommend=(LinearLayout)findViewById(R.id.layout_title_recommend);
        gridview=(MyGridView)findViewById(R.id.gridview);
        checkbox_collect=(CheckBox)findViewById(R.id.checkbox_collect);
        img_download=(ImageView)findViewById(R.id.img_download);
        img_share=(ImageView)findViewById(R.id.img_share);
        text_title_recomend=(TextView)findViewById(R.id.text_title_recomend);
    }

    @Override
    protected void setDefault() {
        getVideoData();
    }

    @Override
    protected void setListener() {
        layout_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) return;
                //将视频名称进行记录
                Record.videoTypeName = data.getData().getTitle();
                // The title is stored in Record before launching, and SeparateUrl derives the
                // player type from the same video URL that is being played.
                MyVideoPlayerActivity.startVideo(VideoToPlayActivity.this, Uri.parse(data.getData().getVideoUrl()),SeparateUrl.GetVideoType(data.getData().getVideoUrl()));
                // The history and play-count requests are fire-and-forget: their responses and
                // errors are ignored.
                historyAdd();
                videoCountAdd();
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 查看视频详情
                Record.videoUuid=dataList.get(position).getVideoUuid();
                // Relaunches this same activity for the chosen related video; the uuid has to be
                // in Record before this point, because the new instance's getVideoData reads it.
                // finish drops the current detail page from the back stack.
                Intent intent = new Intent(VideoToPlayActivity.this, VideoToPlayActivity.class);
                startActivity(intent);
                finish();

            }
        });

        checkbox_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so it is unchecked again while no details
                // are loaded.
                if (data == null) {
                    checkbox_collect.setChecked(false);
                    return;
                }
                // An empty stored token means no login: the login popup is shown and the toggle is
                // undone, so no request is sent.
                if (TextUtils.isEmpty(SharedPreferenceUtils.getValue(VideoToPlayActivity.this, "token",""))) {//还没有登陆
                    Show.showPopWindowForLogin(VideoToPlayActivity.this,Tencent.createInstance(QQ_APP_ID, getApplicationContext()),Record.listener);
                    checkbox_collect.setChecked(false);
                }else {
                    // The click has already flipped the state, so isChecked is the state the user
                    // wants: checked adds the favourite, unchecked removes it.
                    if (checkbox_collect.isChecked()) {
                        collectAdd();
                    }else {
                        collectDelete();
                    }
                }
            }
        });

        img_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) return;
                // The download task gets the title, URL, cover image and uuid from the loaded
                // details.
                Add.addDownLoadTask(VideoToPlayActivity.this, data.getData().getTitle(),data.getData().getVideoUrl(),data.getData().getAppPicUrl(),data.getData().getUuid());
            }
        });
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) return;
                String url="";
                // Only the first supported code rate is used; with no code rates the shared
                // video_url stays empty.
                if (data.getData().getSupportedCodeRate()!=null&&data.getData().getSupportedCodeRate().size()>0) {
                    url=data.getData().getSupportedCodeRate().get(0).getVideoURL().replaceAll("http://video.example", "");
                }
                // The uuid and the stripped path go into the query string encoded.
                String shreurl = "http://www.share.example/detail.jsp?appId=com.renrirex.vrbox&video_uuid="+Uri.encode(data.getData().getUuid())+"&video_url="+Uri.encode(url);
                MyLog.i(Constants.Log,"shareurl"+shreurl);
                // The shared link is built from the uuid and stripped video path, while the title,
                // intro and cover come straight from the details.
                showShareWindow(VideoToPlayActivity.this,data.getData().getTitle(),data.getData().getIntro(),shreurl,data.getData().getAppPicUrl());
            }
        });
    }

    private void getVideoData() {
        // The progress dialog is dismissed in both the success and the error callback.
        MyProgress.show(VideoToPlayActivity.this);
        // videoUuid and the user uuid are appended as they are, without URL encoding.
        String url= Constants.GetVideoDetailURL() + "?videoUuid=" + Record.videoUuid + "&user_uuid=" + Get.getUserUUID(VideoToPlayActivity.this);
        MyLog.i(Constants.Log, "VideoToPlay:"+url);
        GsonRequest<VideoDetailBeen> request=new GsonRequest<VideoDetailBeen>(
                Request.Method.GET, url, VideoDetailBeen.class,
                new Response.Listener<VideoDetailBeen>() {
                    @Override
                    public void onResponse(VideoDetailBeen response) {
                        MyProgress.dismiss();
                        // Any status other than "200" shows an error and leaves data unchanged, so
                        // on a first load the action buttons stay inert.
                        if (response.getStatus().equals("200")) {
                            data=response;
                            // dataList is replaced together with data, so the grid and its click
                            // handler always refer to the same reply.
                            dataList=data.getData().getRealtedVideos();
                            refreshView();
                        }else {
                            showTip(getString(R.string.error_message_1));
                        }
                    }
                }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    MyProgress.dismiss();
                    showTip(getString(R.string.error_message_2));
                }
            });
        // Volley delivers the callbacks on the main thread, so they can touch views directly.
        App.requestQueues.add(request);
    }

    private void refreshView() {
        ImageLoader.getInstance().displayImage(data.getData().getAppPicUrl(), img_video);//显示视频封面
        text_play_times.setText(data.getData().getPlayCount());
        text_title.setText(data.getData().getTitle());
        text_content.setText(data.getData().getIntro());
        //设置是否已经收藏
        checkbox_collect.setChecked(data.getData().isIsFavorited());

        setAdapter();
        // The grid is made non-focusable before the adapter is set.
        gridview.setFocusable(false);
        gridview.setAdapter(adapter);
        // Called after setAdapter so the helper sees the new children.
        SetGridView.setListViewHeightBasedOnChildren(gridview,2);
    }

    private void setAdapter() {
        // CommonAdapter inflates item_gridle_four for each related video and calls convert to fill
        // it.
        adapter=new CommonAdapter<VideoDetailBeen.DataBean.RealtedVideosBean>(VideoToPlayActivity.this, dataList, R.layout.item_gridle_four) {

            @Override
            public void convert(ViewHolder helper, VideoDetailBeen.DataBean.RealtedVideosBean item) {

                ImageView img_bac=helper.getView(R.id.img_bac);
                TextView text_play_types=helper.getView(R.id.text_play_times);
                TextView text_title=helper.getView(R.id.text_title);
                TextView text_subtitle = helper.getView(R.id.text_subtitle);
                ImageView img_sub=helper.getView(R.id.img_tag);
                text_play_types.setText(item.getPlayCount());
                text_title.setText(item.getTitle());
                text_subtitle.setText(item.getSubtitle());
                ImageLoader.getInstance().displayImage(item.getAppPicUrl(), img_bac);
                Recycle.ImageDrawable(img_bac);
                //根据视频标签类型，设置视频标签图片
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

                    default:
                        break;
                    }
            }
        };
    }

    /**
     * 更新视频播放次数
     */
    private void videoCountAdd() {
        // Play count is keyed by device id only, not by user.
        String url= Constants.GetVideoCountAdd() + "?video_uuid=" + data.getData().getUuid() + "&deviceId=" + Get.getDeviceID(VideoToPlayActivity.this);
        MyLog.i(Constants.Log, "VideoToPlay:"+url);
        GsonRequest<ShareResult> request=new GsonRequest<ShareResult>(
                Request.Method.GET, url, ShareResult.class,
                new Response.Listener<ShareResult>() {

                    @Override
                    public void onResponse(ShareResult response) {

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        });
        App.requestQueues.add(request);
    }

    /**
     * 更新历史记录
     */
    private void historyAdd() {
        // History sends both the device id and the user uuid.
        String url= Constants.GetAddhistoryURL() + "?video_uuid=" + data.getData().getUuid() + "&deviceId=" + Get.getDeviceID(VideoToPlayActivity.this) + "&user_uuid=" + Get.getUserUUID(VideoToPlayActivity.this);
        MyLog.i(Constants.Log, "VideoToPlay:"+url);
        GsonRequest<ShareResult> request=new GsonRequest<ShareResult>(
                Request.Method.GET, url, ShareResult.class,
                new Response.Listener<ShareResult>() {

                    @Override
                    public void onResponse(ShareResult response) {
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        });
        App.requestQueues.add(request);
    }

    /**
     * 收藏该视频
     */
    private void collectAdd() {
        // The checkbox is already checked when this runs, and each failure path unchecks it, so it
        // matches the server state.
        MyProgress.show(VideoToPlayActivity.this);
        String url= Constants.GetCollectionAddURL() + "?video_uuid=" + data.getData().getUuid() + "&user_uuid=" + Get.getUserUUID(VideoToPlayActivity.this);
        MyLog.i(Constants.Log, "VideoToPlay:"+url);
        GsonRequest<ShareResult> request=new GsonRequest<ShareResult>(
                Request.Method.GET, url, ShareResult.class,
                new Response.Listener<ShareResult>() {

                    @Override
                    public void onResponse(ShareResult response) {
                        MyProgress.dismiss();
                        if (response.getStatus().equals("200")) {
                            showTip(getString(R.string.collect_correct));
                        }else {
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
     * 取消收藏该视频
     */
    private void collectDelete() {
        // Mirror of collectAdd: the box is already unchecked, and a failure re-checks it.
        MyProgress.show(VideoToPlayActivity.this);
        String url=Constants.GetCollectionDeleteURL() + "?video_uuid=" + data.getData().getUuid() + "&user_uuid=" + Get.getUserUUID(VideoToPlayActivity.this);
        MyLog.i(Constants.Log, "VideoToPlay:"+url);
        GsonRequest<ShareResult> request=new GsonRequest<ShareResult>(
                Request.Method.GET, url, ShareResult.class,
                new Response.Listener<ShareResult>() {

                    @Override
                    public void onResponse(ShareResult response) {
                        MyProgress.dismiss();
                        if (response.getStatus().equals("200")) {
                            // On success this shows the collect_error string, which is the
                            // un-favourite confirmation here.
                            showTip(getString(R.string.collect_error));
                        }else {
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
     * 显示分享界面
     * @param activity
     */
    private void showShareWindow(final Activity activity,final String title,final String content,final String url,final String imaUrl) {
        PopupWindow popupWindow = new PopupWindow();
        View view= LayoutInflater.from(activity).inflate(R.layout.custom_board, null);
        popupWindow.setContentView(view);
        // This is the window that is actually shown; it wraps the inflated board at full width and
        // content height.
        final PopupWindow finalPopupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        finalPopupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pop_bac));
        //设置popwindow可获取焦点
        finalPopupWindow.setFocusable(true);
        //设置点击外部可关闭
        finalPopupWindow.setOutsideTouchable(true);
        //设置背后背景变暗
        Get.windowGray(activity);
        // The window is grayed just before showing and restored here, so every way of closing it,
        // including touching outside, brings the brightness back.
        finalPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Get.windowLight(activity);
            }
        });
        finalPopupWindow.setAnimationStyle(R.style.pop_head);
        // The popup is anchored to the bottom of the screen with no offset.
        finalPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        ImageView weChat=(ImageView)view.findViewById(R.id.wechat);
        ImageView weChat_circle=(ImageView)view.findViewById(R.id.wechat_circle);
        ImageView qq=(ImageView)view.findViewById(R.id.qq);
        ImageView qzone=(ImageView)view.findViewById(R.id.qzone);
        //微信好友分享
        weChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each target shares and then dismisses the popup, which also restores the window
                // brightness.
                ShareToWX(activity,ToWXFriend,title, content, url);
                finalPopupWindow.dismiss();
            }
        });
        //微信朋友圈分享
        weChat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareToWX(activity,ToWXFriendCircle,title, content, url);
                finalPopupWindow.dismiss();
            }
        });
       //QQ好友分享
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareToQQ(activity,title, content, url, imaUrl);
                finalPopupWindow.dismiss();
            }
        });
        qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareToQQSpace(activity,title, content, url, imaUrl);
                finalPopupWindow.dismiss();
            }
        });

    }
    /**
     * 分享到qq好友
     * @param context
     * @param shareTitle
     * @param shareContent
     * @param shareURL
     * @param shareImgURL
     */
    public void ShareToQQ(final Activity context,String shareTitle,String shareContent,String shareURL,String shareImgURL) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareTitle);//分享标题
        params.putString("summary", shareContent);//分享内容
        params.putString("targetUrl", shareURL);//分享URL
        params.putString("imageUrl", shareImgURL);//分享Img的url
        params.putString("appName", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());//应用名称
        // The outcome comes back through onActivityResult and reaches listener.
        mTencent.shareToQQ(context, params, listener);
    }


    /**
     * 分享到微信好友和朋友圈
     * @param context
     * @param shareTitle
     * @param shareContent
     * @param shareUrl
     * @param toWhere ToWXFriendCircle:朋友圈	 ToWXFriend：微信好友
     */
    public void ShareToWX(Context context,int toWhere,String shareTitle,String shareContent,String shareUrl) {
        // The API object is created and registered again on every share rather than kept.
        IWXAPI api= WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareContent;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // toWhere is written directly as the scene, so 0 (ToWXFriend) sends to a chat and 1
        // (ToWXFriendCircle) posts to Moments, matching the SDK's session and timeline codes.
        req.scene=toWhere;
        api.sendReq(req);
    }

    /**
     * 分享到QQ空间
     * @param context
     * @param shareTitle
     * @param shareContent
     * @param shareURL
     * @param shareImgURL
     */
    public void ShareToQQSpace(final Activity context,String shareTitle,String shareContent,String shareURL,String shareImgURL) {
        Bundle params = new Bundle();
        params.putString("req_type", "imageUrl");
        params.putString("title", shareTitle);
        params.putString("summary", shareContent);
        params.putString("targetUrl", shareURL);
        params.putString("appName", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        // Qzone takes the cover as a one-element list, whereas ShareToQQ sends it as a single
        // string.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(shareImgURL);
        params.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone(context, params, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result both to the instance and to the static handler with listener, so the
        // share outcome reaches BaseUiListener; the data parameter here is the Intent and hides
        // the field.
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    /**
     * Turns each QQ share outcome (complete, error, cancel) into its own tip.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            showTip(getString(R.string.share_success));
        }

        @Override
        public void onError(UiError uiError) {
            showTip(getString(R.string.share_error));
        }

        @Override
        public void onCancel() {
            showTip(getString(R.string.share_cancel));
        }
    }
}
