/*
 * Loads one category's videos, page by page, into a two-column grid and opens the player when a
 * tile is tapped. The category code comes from the fragment arguments, and the first request runs
 * only on the first lazyLoad. After that, a pull-down refresh restarts at page 1 and a pull-up
 * load-more asks for the next page. getAssortData sends the request, and its response handler
 * replaces or extends dataList depending on IsRefresh. refreshView then either rebuilds the
 * adapter or notifies it. whichPage, IsRefresh and assortData are shared between the listeners and
 * the request callbacks, so each request reads the values the last trigger set.
 */
package com.renrirex.vrbox.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrirex.vrbox.App;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.activity.VideoToPlayActivity;
import com.renrirex.vrbox.base.BaseFragment;
import com.renrirex.vrbox.base.CommonAdapter;
import com.renrirex.vrbox.base.ViewHolder;
import com.renrirex.vrbox.been.AssortBeen;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.tools.Get;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.tools.Recycle;
import com.renrirex.vrbox.tools.SetGridView;
import com.renrirex.vrbox.view.MyGridView;
import com.renrirex.vrbox.view.MyProgress;
import com.renrirex.vrbox.view.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeTagPageFragment extends BaseFragment {

    private MyGridView gridview;
    private SwipyRefreshLayout refreshLayout;
    private CommonAdapter adapter;
    /**
     * Holds the tiles shown by the grid. A refresh swaps in the list from the response, while a
     * load-more appends to it.
     */
    private List<AssortBeen.DataBean.DataListBean> dataList = new ArrayList<>();
    /**
     * True when the next response should replace the grid and false when it should be appended to
     * it.
     */
    private boolean IsRefresh = true;
    private int whichPage = 1;
    /**
     * The last successful response, kept so that onLoad can check whether it reported a next page.
     */
    private AssortBeen assortData;
    private String categorycode;
    private boolean IsFirstLoad = true;

    @Override
    protected void lazyLoad() {
        // Guards against lazyLoad running more than once, so the category code is read and the
        // first page fetched a single time.
        if (IsFirstLoad) {
            IsRefresh = true;
            categorycode = getArguments().getString("categorycode");
            MyProgress.show(getActivity());
            getAssortData();
            IsFirstLoad = false;
        }
    }

    @Override
    protected View init(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_home_tag_page, null, false);
    }

    @Override
    protected void findView() {
        gridview = (MyGridView) view.findViewById(R.id.gridview);
        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.main_SwipyRefreshLayout);
    }

    @Override
    protected void setDefault() {
        // This adapter wraps the initial empty list and is not attached to the grid here. The
        // first successful response attaches a rebuilt one in refreshView.
        setGridViewAdapter();
    }

    @Override
    protected void setListener() {
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                whichPage = 1;
                IsRefresh = true;
                getAssortData();
            }

            @Override
            public void onLoad(int direction) {
                // The next page is requested only when the last successful response reported one,
                // so never before the first one. Otherwise the spinner is stopped here, because no
                // request will stop it.
                if (assortData != null && assortData.getData().isNextPage()){
                    // The page is advanced before the request, so after page 2 the URL asks for
                    // page 3. A failed load-more moves it back.
                    whichPage++;
                    IsRefresh = false;
                    getAssortData();
                }else {
                    showTip(getString(R.string.no_more_data));
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item's id is stored in the static Record.videoUuid rather than put in
                // the Intent, and position indexes dataList directly.
                Record.videoUuid = dataList.get(position).getVideoUuid();
                startActivity(new Intent(getActivity(), VideoToPlayActivity.class));
            }
        });
    }

    /**获取分类视频
     *
     * */
    private void getAssortData() {
        // The query carries the device id and user uuid from App.mapPubParam, the category code
        // and the current page, so the first load sends page=1.
        String url = Constants.GetAssortVideoURL() + "?deviceId=" + App.mapPubParam.get("deviceId") + "&categoryCode=" + categorycode + "&page=" + whichPage + "&user_uuid=" + App.mapPubParam.get("user_uuid");
        MyLog.i(Constants.Log, "HomePageFragment:" + url);
        GsonRequest<AssortBeen> request = new GsonRequest<>(Request.Method.GET, url, AssortBeen.class,
                new Response.Listener<AssortBeen>() {
                    @Override
                    public void onResponse(AssortBeen value) {
                        // A null activity means the fragment is no longer attached, so the
                        // callback returns before touching any views.
                        if (getActivity() == null) return;
                        refreshLayout.setRefreshing(false);
                        MyProgress.dismiss();
                        // Only a status string of exactly "200" counts as success. Any other
                        // status takes the failure path and shows an error tip.
                        if (value.getStatus().equals("200")){
                            value.setLoad(true);
                            assortData = value;
                            if (IsRefresh){
                                dataList.clear();
                                // dataList now refers to the response's own list, so an adapter
                                // built on the old list would not see it. refreshView therefore
                                // rebuilds the adapter on this path.
                                dataList = assortData.getData().getDataList();
                            }else {
                                // Appending mutates the same list the current adapter holds, so
                                // notifyDataSetChanged alone is enough to show the new rows.
                                dataList.addAll(assortData.getData().getDataList());
                            }
                            refreshView();
                        } else {
                            // On a load-more that went from page 2 to 3, this returns whichPage to
                            // 2, so the next pull asks for page 3 again.
                            if (!IsRefresh) whichPage--;
                            showTip(getString(R.string.error_message_1));
                        }
                    }
                }, new Response.ErrorListener() {    //接口请求出现问题
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (getActivity() == null) return;
                        // Network errors undo the page advance in the same way as a non-200
                        // status.
                        if (!IsRefresh) whichPage--;
                        refreshLayout.setRefreshing(false);
                        MyProgress.dismiss();
                        showTip(getString(R.string.error_message_2));
                    }
                });
        App.requestQueues.add(request);
    }

    /**设置GridView的适配器
     *
     * */
    private void setGridViewAdapter() {
        adapter = new CommonAdapter<AssortBeen.DataBean.DataListBean>(getActivity(), dataList, R.layout.item_gridle_four) {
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

                ImageLoader.getInstance().displayImage(item.getAppPicUrl(), img_bac);
                Recycle.ImageDrawable(img_bac);
                // The icon type arrives as a string and is parsed here. A value outside 0 to 6
                // leaves the tag image as it was.
                switch (Integer.valueOf(item.getVideoIconType())) {
                    case 0: //空白
                        img_sub.setImageDrawable(getResources().getDrawable(R.color.touming));
                        break;
                    case 1: //直播
                        img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_online));
                        break;
                    case 2: //360
                        img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_360));
                        break;
                    case 3: //3D
                        img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_3d));
                        break;
                    case 4: //自制
                        img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_by_self));
                        break;
                    case 5: //1080P
                        img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_1080p));
                        break;
                    case 6: //回放
                        img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_replay));
                        break;
                }
            }

        };
    }

    /**刷新数据
     *
     * */
    private void refreshView() {
        if (IsRefresh){             //下拉刷新
            setGridViewAdapter();
            gridview.setAdapter(adapter);
            // The grid's height is recalculated only after a refresh. A load-more only notifies
            // the adapter.
            SetGridView.setListViewHeightBasedOnChildren(gridview, 2);
        }else {                     //加载更多
            adapter.notifyDataSetChanged();
        }
    }
}
