/*
 * Shows one video category. It posts the shared public parameters plus the category code from
 * Record to a server URL, then fills a cover image, title, intro and a one- or two-column grid
 * from the parsed reply. The reply is kept in dataBeen, which refreshView, setAdapter and the grid
 * click handler all read, so those paths depend on a successful response. While the page scrolls,
 * the title bar fades from transparent with white text to white with dark text over the first half
 * of the cover's height. It also fills Record's static continuous-play lists from the category,
 * and clears them and their flag when the screen is destroyed.
 */
package com.renrirex.vrbox.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.renrirex.vrbox.been.AssortType2Been;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.tools.Get;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.tools.Recycle;
import com.renrirex.vrbox.tools.SetGridView;
import com.renrirex.vrbox.view.DragZoomScrollView;
import com.renrirex.vrbox.view.MyGridView;
import com.renrirex.vrbox.view.MyProgress;

import java.util.HashMap;
import java.util.Map;

public class AssortVideoType2Activity extends BaseActivity {

    private RelativeLayout layout_title;
    private TextView text_intro;
    private TextView top_center_black;
    private TextView top_center_white;
    private LinearLayout top_left_black;
    private LinearLayout top_left_white;//白色返回按钮
    private ImageView imageView;
    private MyGridView myGridView;
    private DragZoomScrollView dragZoomScrollView;
    private ImageView img_back_black;
    private ImageView img_back_white;

    /**
     * Set only by a successful response with status "200"; null until then.
     */
    private AssortType2Been.DataBean dataBeen;
    /**
     * Recomputed inside every scroll callback rather than once, so it uses the cover's height as
     * measured at that moment.
     */
    private int imageViewHeight;//广告栏高度的一半

    private Map<String, String> dataMap = new HashMap<>();//存放请求参数

    private CommonAdapter adapter;

    @Override
    protected void init() {
        // Copies the shared public parameters into this screen's own map, so the categoryCode
        // added later goes into this map only and not into App.mapPubParam.
        dataMap.putAll(App.mapPubParam);
        // The layout must be set before findView runs, because its findViewById lookups search
        // this content view.
        setContentView(R.layout.activity_assort_video_type2);
    }

    @Override
    protected void findView() {
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        text_intro = (TextView) findViewById(R.id.text_intro);
        top_center_black = (TextView) findViewById(R.id.top_center_black);
        top_center_white = (TextView) findViewById(R.id.top_center_white);
        top_left_black = (LinearLayout) findViewById(R.id.top_left_black);
        top_left_white = (LinearLayout) findViewById(R.id.top_left_white);
        imageView = (ImageView) findViewById(R.id.imageView);
        myGridView = (MyGridView) findViewById(R.id.myGridView);
        dragZoomScrollView = (DragZoomScrollView) findViewById(R.id.dragZoomScrollView);
        img_back_black = (ImageView) findViewById(R.id.img_back_black);
        img_back_white = (ImageView) findViewById(R.id.img_back_white);
    }

    @Override
    protected void setDefault() {
        this.top_center_black.setTextColor(Color.argb(0, 0x33, 0x33, 0x33));
        this.myGridView.setFocusable(false);
        // Starts the network load; cover, intro and grid stay unfilled until refreshView runs on a
        // successful reply.
        getAssortData();
    }

    @Override
    protected void setListener() {
        // Both back buttons, dark and white, close the screen; the scroll listener cross-fades
        // between them as the bar changes color.
        this.top_left_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.top_left_white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.dragZoomScrollView.setScrollViewListener(new DragZoomScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(DragZoomScrollView scrollView, int x, int y, int oldx, int oldy) {
                imageViewHeight = new Get().getViewHeight(imageView) / 2;//获得广告栏的一半高度
                // Negative offsets are skipped, leaving the bar in its last state.
                if (y >= 0) {
                    //实际滑动的高度/广告栏的一半高度
                    float alphaScale = (float) y / (float) imageViewHeight;
                    // Example: a cover 400 px tall gives imageViewHeight 200; at y = 50 the scale
                    // is 0.25, so alphaDark = (int)(255 * 0.25) = 63 and alpahaLight = (int)(255 *
                    // 0.75) = 191. At y = 300 the scale would be 1.5, clamped here to 1, giving a
                    // fully white bar (255) and a fully hidden white title (0).
                    if (alphaScale > 1) {
                        alphaScale = 1;
                    }
                    int alphaDark = (int) (0xff * alphaScale);//实际界面滑动百分比的alpha
                    int alpahaLight = (int) (0xff * (1 - alphaScale));//对应上面alpha的对立alpha
                    layout_title.setBackgroundColor(Color.argb(alphaDark, 0xff, 0xff, 0xff));
                    // The dark title starts transparent in setDefault and fades in with the bar.
                    top_center_black.setTextColor(Color.argb(alphaDark, 0x33, 0x33, 0x33));
                    top_center_white.setTextColor(Color.argb(alpahaLight, 0xff, 0xff, 0xff));

                    // The white back icon and its container fade out by the same amount as the
                    // white title; the dark back button's alpha is not changed here.
                    img_back_white.setAlpha(1 - alphaScale);
                    top_left_white.setAlpha(1 - alphaScale);
                }
            }
        });
        this.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes the same list the adapter was built from, so it maps
                // to the tapped video; the uuid is left in static Record state for the detail
                // screen started next.
                Record.videoUuid = dataBeen.getDataList().get(position).getVideoUuid();
                startActivity(new Intent(AssortVideoType2Activity.this, VideoDetailActivity.class));
            }
        });
    }

    //网络请求获得分类列表
    private void getAssortData() {
        MyProgress.show(this);
        // The category code is read from static Record state set elsewhere; put replaces any
        // earlier value if this method runs again.
        dataMap.put("categoryCode", Record.videoTypeCode);
        String url = Constants.GetAssortType2URL();
        MyLog.i(Constants.Log, "AssortType2Activity:" + url);
        MyLog.i(Constants.Log, "AssortType2Activity:" + dataMap.toString());
        GsonRequest<AssortType2Been> request = new GsonRequest<AssortType2Been>(Request.Method.POST,
                url, AssortType2Been.class, dataMap, new Response.Listener<AssortType2Been>() {
            @Override
            public void onResponse(AssortType2Been response) {
                MyProgress.dismiss();
                // Status is compared as a string. Any value other than "200" shows the first error
                // message and leaves the page unfilled.
                if (response.getStatus().equals("200")) {
                    dataBeen = response.getData();
                    refreshView();
                } else {
                    showTip(getString(R.string.error_message_1));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or parse failures arrive here. The progress dialog is dismissed in both
                // callbacks before any tip is shown.
                MyProgress.dismiss();
                showTip(getString(R.string.error_message_2));
            }
        });
        // Tagged with this screen, so onDestroy cancels it if it is still pending.
        request.setTag(this);
        App.requestQueues.add(request);
    }

    private void refreshView() {
        Glide.with(AssortVideoType2Activity.this)
                .load(dataBeen.getCoverImageUrl())
                .placeholder(R.drawable.default_video)
                .centerCrop()
                .animate(R.anim.gradually_show)
                .into(imageView);
        Recycle.ImageDrawable(imageView);
        this.top_center_white.setText(dataBeen.getCoverTitle());
        this.top_center_black.setText(dataBeen.getCoverTitle());

        // The intro is the localized label followed directly by the cover description, with no
        // separator added here.
        String intro = getString(R.string.intro) + dataBeen.getCoverDesc();
        this.text_intro.setText(intro);

        setAdapter();
    }

    private void setAdapter() {
        //连续播放
        Record.isContinuFromAssort = true;
        // Clearing first limits the lists to this category. The two lists are filled together in
        // one loop, so index i in each holds the url and title of the same video.
        Record.continuVideo.clear();
        Record.continuVideoName.clear();
        for (AssortType2Been.DataBean.DataListBean item : dataBeen.getDataList()) {
            Record.continuVideo.add(item.getVideoUrl());
            Record.continuVideoName.add(item.getTitle());
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only styles 1 and 2 are handled. Any other value attaches no adapter, so the grid stays
        // empty while the continuous-play lists above are already filled.
        switch (dataBeen.getCoverViewStyle()) {
            case 1://1列
                params.setMargins(0, 0, 0, 0);
                myGridView.setLayoutParams(params);
                myGridView.setBackgroundColor(getResources().getColor(R.color.progress_none));
                myGridView.setHorizontalSpacing(Get.dip2px(AssortVideoType2Activity.this, 0f));
                myGridView.setNumColumns(1);
                adapter = new CommonAdapter<AssortType2Been.DataBean.DataListBean>(AssortVideoType2Activity.this, dataBeen.getDataList(), R.layout.item_assort_type_for_one) {
                    @Override
                    public void convert(ViewHolder helper, AssortType2Been.DataBean.DataListBean item) {
                        ImageView img = helper.getView(R.id.img);
                        TextView text_title = helper.getView(R.id.text_title);
                        TextView text_subtitle = helper.getView(R.id.text_subtitle);
                        TextView text_times = helper.getView(R.id.text_times);
                        Glide.with(AssortVideoType2Activity.this).load(item.getAppPicUrl())
                                .placeholder(R.drawable.default_video).centerCrop().animate(R.anim.gradually_show).into(img);
                        Recycle.ImageDrawable(img);
                        text_title.setText(item.getSubtitle());
                        text_subtitle.setText(item.getTitle());
                        text_times.setText(item.getPlayCount());
                    }
                };
                this.myGridView.setAdapter(adapter);
                // Runs after setAdapter and is passed the same column count as setNumColumns; in
                // the two-column case below, both values also have to match.
                SetGridView.setListViewHeightBasedOnChildren(myGridView, 1);
                break;
            case 2://2列
                params.setMargins(0, 0, 0, 0);
                myGridView.setLayoutParams(params);
                myGridView.setBackgroundColor(getResources().getColor(R.color.progress_none));
                myGridView.setHorizontalSpacing(Get.dip2px(AssortVideoType2Activity.this, 0f));
                myGridView.setNumColumns(2);
                adapter = new CommonAdapter<AssortType2Been.DataBean.DataListBean>(AssortVideoType2Activity.this, dataBeen.getDataList(), R.layout.item_gridle_four) {
                    @Override
                    public void convert(ViewHolder helper, AssortType2Been.DataBean.DataListBean item) {
                        ImageView img_bac = helper.getView(R.id.img_bac);
                        TextView text_title = helper.getView(R.id.text_title);
                        TextView text_subtitle = helper.getView(R.id.text_subtitle);
                        TextView text_play_types = helper.getView(R.id.text_play_times);
                        ImageView img_sub = helper.getView(R.id.img_tag);
                        text_play_types.setText(String.valueOf(item.getPlayCount()));
                        text_title.setText(item.getTitle());
                        text_subtitle.setText(item.getSubtitle());
                        Glide.with(AssortVideoType2Activity.this).load(item.getAppPicUrl())
                                .placeholder(R.drawable.default_video).centerCrop().animate(R.anim.gradually_show).into(img_bac);
                        Recycle.ImageDrawable(img_bac);
                        // The icon type selects the tag drawable for the item. Values 0 to 6 are
                        // mapped, and any other value sets no image in this switch.
                        switch (Integer.valueOf(item.getVideoIconType())) {
                            case 0://没有类型
                                img_sub.setImageDrawable(getResources().getDrawable(R.color.touming));
                                break;
                            case 1://新作
                                img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_online));
                                break;
                            case 2://360度全景
                                img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_360));
                                break;
                            case 3://3D
                                img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_3d));
                                break;
                            case 4://自制
                                img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_by_self));
                                break;
                            case 5://超清
                                img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_1080p));
                                break;
                            case 6://回放
                                img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_replay));
                                break;
                        }
                    }
                };
                this.myGridView.setAdapter(adapter);
                // As in the one-column case, the count passed here must stay equal to the value
                // given to setNumColumns.
                SetGridView.setListViewHeightBasedOnChildren(myGridView, 2);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Ends continuous play from this category. The flag and both lists are reset, so Record no
        // longer holds this category's entries once the screen is gone.
        super.onDestroy();
        //取消连续播放
        Record.isContinuFromAssort = false;
        Record.continuVideo.clear();
        Record.continuVideoName.clear();
    }
}
