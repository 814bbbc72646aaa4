/*
 * Shows a paged grid of videos for the category in Record.videoTypeCode, with a banner slideshow,
 * pull-to-refresh at the top and pull-to-load-more at the bottom. getAssortData posts the page
 * number and category to one of two URLs, chosen by the "fromWhere" extra. Its callbacks either
 * replace the list (refresh) or append to it (load more), then hand off to refreshView. IsRefresh,
 * IsFirstLoad and whichPage carry the state from the listener that starts a request to the
 * callback that finishes it. setGridViewAdapter also fills the shared Record.continuVideo lists
 * with the current items' URLs and titles, which onDestroy empties again.
 */
package com.renrirex.vrbox.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.renrirex.vrbox.been.AssortBeen;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.tools.Recycle;
import com.renrirex.vrbox.tools.SetGridView;
import com.renrirex.vrbox.view.MyGridView;
import com.renrirex.vrbox.view.MyProgress;
import com.renrirex.vrbox.view.SlideShowView;
import com.renrirex.vrbox.view.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssortVideoActivity extends BaseActivity {
    private TextView text_top_center;
    private LinearLayout layout_top_left;
    private SlideShowView slideView;
    private MyGridView gridview;
    private CommonAdapter adapter;
    private SwipyRefreshLayout refreshLayout;
    private AssortBeen assortData;
    private List<AssortBeen.DataBean.DataListBean> dataList = new ArrayList<>();
    /**
     * True means the next successful response replaces dataList and rebuilds the adapter; false
     * means it is appended to the existing list.
     */
    private boolean IsRefresh = true;
    /**
     * Cleared only in refreshView, that is, after a successful response, so the progress dialog
     * shows on every request until one succeeds, and the banner is set up just once.
     */
    private boolean IsFirstLoad = true;
    /**
     * One-based page number sent to the server; load-more increments it, and a failed load-more
     * decrements it again.
     */
    private int whichPage = 1;
    private int fromWhere;
    private Map<String, String> dataMap = new HashMap<>();


    @Override
    protected void init() {
        dataMap.putAll(App.mapPubParam);
        // Defaults to 1 when the extra is absent; in getAssortData any value other than 2 selects
        // the video URL.
        fromWhere = getIntent().getIntExtra("fromWhere", 1);
        Record.assort_type = fromWhere;
        setContentView(R.layout.activity_assort_video);
    }

    @Override
    protected void findView() {
        layout_top_left = (LinearLayout) findViewById(R.id.top_left);
        text_top_center = (TextView) findViewById(R.id.text_top_center);
        slideView = (SlideShowView) findViewById(R.id.slideView);
        gridview = (MyGridView) findViewById(R.id.gridview);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.main_SwipyRefreshLayout);
    }

    @Override
    protected void setDefault() {
        gridview.setFocusable(false);
        text_top_center.setText(Record.videoTypeName);
        // Builds the adapter over the still-empty dataList; the grid receives an adapter only
        // later, in refreshView.
        setGridViewAdapter();
        getAssortData();
    }

    @Override
    protected void setListener() {
        layout_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                // A refresh always restarts at page 1 and replaces the list rather than appending
                // to it.
                whichPage = 1;
                IsRefresh = true;
                getAssortData();
            }

            @Override
            public void onLoad(int direction) {
                // Loads more only when a previous response exists and reports a next page.
                // Otherwise no request will stop the spinner, so it is stopped here.
                if (assortData != null && assortData.getData().isNextPage()) {
                    whichPage++;
                    IsRefresh = false;
                    getAssortData();
                } else {
                    showTip(getString(R.string.no_more_data));
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item's uuid is handed over through the shared Record field rather
                // than through the Intent.
                Record.videoUuid = dataList.get(position).getVideoUuid();
                startActivity(new Intent(AssortVideoActivity.this, VideoDetailActivity.class));
            }
        });
    }

    private void getAssortData() {
        if (IsFirstLoad) {
            MyProgress.show(this);
        }
        // The same map is reused on every call, so these puts overwrite the page and category
        // values from the previous request.
        dataMap.put("page", String.valueOf(whichPage));
        dataMap.put("categoryCode", Record.videoTypeCode);
        String url;
        if (fromWhere == 2) {
            url = Constants.GetAssortOnlineURL();
        } else {
            url = Constants.GetAssortVideoURL();
        }
        MyLog.i(Constants.Log, "AssortActivity:" + url);
        MyLog.i(Constants.Log, "AssortActivity:" + dataMap.toString());
        GsonRequest<AssortBeen> request = new GsonRequest<AssortBeen>(Request.Method.POST, url, AssortBeen.class, dataMap,
                new Response.Listener<AssortBeen>() {
                    @Override
                    public void onResponse(AssortBeen response) {
                        // The spinner and progress dialog are released before the status is
                        // checked, so the UI is freed whether the response succeeds or fails.
                        refreshLayout.setRefreshing(false);
                        MyProgress.dismiss();
                        if (response.getStatus().equals("200")) {
                            response.setLoad(true);
                            assortData = response;
                            if (IsRefresh) {
                                dataList.clear();
                                // On refresh, dataList becomes the response's own list, and
                                // refreshView then wraps it in a new adapter.
                                dataList = assortData.getData().getDataList();
                            } else {
                                // Appends in place, so refreshView only notifies the existing
                                // adapter instead of rebuilding it.
                                dataList.addAll(assortData.getData().getDataList());

                            }
                            refreshView();
                        } else {
                            // A failed load-more gives its page back, so the next pull asks for
                            // it again.
                            if (!IsRefresh) {
                                whichPage--;
                            }
                            showTip(getString(R.string.error_message_1));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!IsRefresh) {
                    whichPage--;
                }
                refreshLayout.setRefreshing(false);
                MyProgress.dismiss();
                showTip(getString(R.string.error_message_2));
            }
        });
        // Tagged with this screen, so onDestroy cancels it if it is still pending.
        request.setTag(this);
        App.requestQueues.add(request);
    }

    private void setGridViewAdapter() {
        // Marks playback as coming from this grid and rebuilds the shared playlist from dataList,
        // so entry i of continuVideo and continuVideoName matches grid item i. When called before
        // any data arrives, both lists are left empty.
        Record.isContinuFromAssort = true;
        Record.continuVideo.clear();
        Record.continuVideoName.clear();
        for (AssortBeen.DataBean.DataListBean item : dataList) {
            Record.continuVideo.add(item.getVideoUrl());
            Record.continuVideoName.add(item.getTitle());
        }

        adapter = new CommonAdapter<AssortBeen.DataBean.DataListBean>(this, dataList, R.layout.item_gridle_four) {
            @Override
            public void convert(ViewHolder helper, AssortBeen.DataBean.DataListBean item) {
                ImageView img_bac = helper.getView(R.id.img_bac);
                TextView text_play_types = helper.getView(R.id.text_play_times);
                TextView text_title = helper.getView(R.id.text_title);
                TextView text_subtitle = helper.getView(R.id.text_subtitle);
                ImageView img_sub = helper.getView(R.id.img_tag);

                text_play_types.setText(item.getPlayCount());
                text_title.setText(item.getTitle());
                text_subtitle.setText(item.getSubtitle());
                Glide.with(AssortVideoActivity.this).load(item.getAppPicUrl()).placeholder(R.drawable.default_video)
                        .centerCrop().animate(R.anim.gradually_show).into(img_bac);
                Recycle.ImageDrawable(img_bac);

                // Parses the icon type string. 0 shows a transparent color and 1 to 6 each pick a
                // tag drawable; any other number leaves whatever image the tag view already held.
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

    private void refreshView() {
        // Banners are set only on the first successful load; later refreshes do not update the
        // slideshow.
        if (IsFirstLoad) {
            IsFirstLoad = false;
            if (assortData.getData() != null && assortData.getData().getBannerList() != null
                    && assortData.getData().getBannerList().size() > 0) {
                slideView.setMyPagerAdapter3(assortData.getData().getBannerList(), 2);
            }
        }
        if (IsRefresh) {
            // A refresh swaps in a new adapter over the new list and then recomputes the grid
            // height through SetGridView.
            setGridViewAdapter();
            gridview.setAdapter(adapter);
            SetGridView.setListViewHeightBasedOnChildren(gridview, 2);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag and the shared playlist so other screens don't continue playback from
        // this grid's items once it closes.
        Record.isContinuFromAssort = false;
        Record.continuVideo.clear();
        Record.continuVideoName.clear();
    }

}
