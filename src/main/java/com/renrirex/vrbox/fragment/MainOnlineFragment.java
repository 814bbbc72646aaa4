/*
 * Builds the online home tab from two server calls made one after the other, using the public
 * parameters gathered in init as POST form fields for both. On the first lazy load, getBannerData
 * shows a progress dialog and requests the top banner. Only when that answer has status "200" does
 * it fill the banner and call getRecommendData. The recommend answer becomes a list in which each
 * row is a category: a titled grid of cells in 2, 3 or 4 columns plus an optional row banner.
 * Clicks record the chosen item in Record's static fields and then start the matching activity.
 */
package com.renrirex.vrbox.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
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
import com.renrirex.vrbox.activity.AssortVideoActivity;
import com.renrirex.vrbox.activity.AssortVideoType2Activity;
import com.renrirex.vrbox.activity.SearchActivity;
import com.renrirex.vrbox.activity.VideoDetailActivity;
import com.renrirex.vrbox.base.BaseFragment;
import com.renrirex.vrbox.base.CommonAdapter;
import com.renrirex.vrbox.base.ViewHolder;
import com.renrirex.vrbox.been.MainHomeBannerBeen;
import com.renrirex.vrbox.been.MainHomeRecommendBeen;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.tools.Get;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.tools.Recycle;
import com.renrirex.vrbox.tools.SetGridView;
import com.renrirex.vrbox.view.MyGridView;
import com.renrirex.vrbox.view.MyListView;
import com.renrirex.vrbox.view.MyProgress;
import com.renrirex.vrbox.view.SlideShowView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页——在线界面
 */
public class MainOnlineFragment extends BaseFragment {
    /**
     * Guards lazyLoad so the fetch chain starts once per fragment instance. It is cleared as soon
     * as the request is queued, before any answer arrives, so a failed fetch is not retried by
     * later lazyLoad calls.
     */
    private boolean IsFirstLoad = true;
    /**
     * Replaced by a new adapter on each successful recommend answer; it is null until then.
     */
    private CommonAdapter adapter = null;
    private ImageView button_search;
    private MyListView listView;
    private SlideShowView slideView;
    private LinearLayout home_item_content;
    /**
     * POST form fields sent with both requests; it is filled from App.mapPubParam in init, and
     * because it is a map, a repeated putAll overwrites keys rather than adding duplicates.
     */
    private Map<String, String> dataMap = new HashMap<>();

    @Override
    protected void lazyLoad() {
        // Flips the flag only after getBannerData has queued its request; getBannerData does not
        // block.
        if(IsFirstLoad == true){
            getBannerData();
            IsFirstLoad = false;
        }
    }

    @Override
    protected View init(LayoutInflater inflater) {
        //获取固定参数并拼接
        dataMap.putAll(App.mapPubParam);
        // Inflated with no parent and not attached, so BaseFragment decides where the returned
        // view goes.
        return inflater.inflate(R.layout.fragment_main_online, null, false);
    }

    @Override
    protected void findView() {
        button_search = (ImageView) view.findViewById(R.id.button_search);
        listView = (MyListView) view.findViewById(R.id.listView);
        slideView = (SlideShowView)view.findViewById(R.id.slideView);
    }

    @Override
    protected void setDefault() {
    }

    @Override
    protected void setListener() {
        // Search opens the same SearchActivity as the play tab's search button.
        button_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Step one of the chain: the progress dialog opened here stays up until the banner call fails
     * or the recommend call ends in any way.
     */
    private void getBannerData() {
        MyProgress.show(getActivity());
        String url = Constants.GetOnlineBanner();
        MyLog.i(Constants.Log, "MainOnline:" + url);

        GsonRequest<MainHomeBannerBeen> request = new GsonRequest<MainHomeBannerBeen>(
                Request.Method.POST, url, MainHomeBannerBeen.class,dataMap,
                new Response.Listener<MainHomeBannerBeen>() {

                    @Override
                    public void onResponse(MainHomeBannerBeen response) {
                        // A fragment detached before the answer arrives skips all UI work, since
                        // getString and the views need an attached activity.
                        if (getActivity() == null) return;
                        // Only the exact string "200" counts as success; any other status shows
                        // error_message_1, closes the dialog and never requests the recommend
                        // data.
                        if (response.status.equals("200")) {
                            response.isLoad = true;
                            refreshBannerView(response);
                            // Called only after the banner is drawn, so the two requests never
                            // overlap and the dialog can be closed in one place.
                            getRecommendData();
                        } else {
                            showTip(getString(R.string.error_message_1));
                            MyProgress.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley reports network and parse failures here, shown as error_message_2, apart
                // from the server-status error above.
                if (getActivity() == null) return;
                MyProgress.dismiss();
                showTip(getString(R.string.error_message_2));
            }
        });
        // Queuing on the shared Volley queue sends the request asynchronously; Volley delivers the
        // listener callbacks on the main thread, so they may touch views.
        App.requestQueues.add(request);
    }

    /**
     * Step two of the chain, sent with the same dataMap fields as the banner call.
     */
    private void getRecommendData(){
        String url = Constants.GetOnlineRecommend();
        MyLog.i(Constants.Log, "MainOnline:" + url);

        GsonRequest<MainHomeRecommendBeen> request = new GsonRequest<MainHomeRecommendBeen>(
                Request.Method.POST, url, MainHomeRecommendBeen.class,dataMap,
                new Response.Listener<MainHomeRecommendBeen>() {

                    @Override
                    public void onResponse(MainHomeRecommendBeen response) {
                        if (getActivity() == null) return;
                        // Dismissed before the status check, so the dialog closes on both success
                        // and a non-"200" status.
                        MyProgress.dismiss();
                        if (response.status.equals("200")) {
                            response.isLoad = true;
                            setAdapter(response);
                        } else {
                            showTip(getString(R.string.error_message_1));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                MyProgress.dismiss();
                showTip(getString(R.string.error_message_2));
            }
        });
        App.requestQueues.add(request);
    }

    /**
     * 刷新bannerview<p>
     * 如果没有数据则隐藏掉该控件
     */
    private void refreshBannerView(MainHomeBannerBeen response){
        // A null or empty banner list hides the slide view entirely instead of showing an empty
        // pager.
        if(response.data==null||response.data.size()==0){
            slideView.setVisibility(View.GONE);
        }else{
            final List<MainHomeBannerBeen.DataBean> videoBeensData = response.data;
            // The list is handed over by reference, together with the value 4, whose meaning lies
            // inside SlideShowView.
            slideView.setMyPagerAdapter(videoBeensData,4);
            slideView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each entry of response.getData() is one list row, that is, one category with its cells and
     * its own banner list.
     */
    private void setAdapter(MainHomeRecommendBeen response){
        // convert runs for every row shown, and ViewHolder views are reused between rows. For that
        // reason each branch below sets the title, grid, divider and banner visibility explicitly,
        // either VISIBLE or GONE.
        adapter = new CommonAdapter<MainHomeRecommendBeen.DataBean>(getActivity(), response.getData(), R.layout.item_home_item) {
            @Override
            public void convert(ViewHolder helper, final MainHomeRecommendBeen.DataBean item) {
                TextView layout_divide1 = helper.getView(R.id.layout_divide1);
                TextView layout_divide2 = helper.getView(R.id.layout_divide2);
                TextView text_title = helper.getView(R.id.text_title);
                TextView text_more = helper.getView(R.id.text_more);
                ImageView img_next = helper.getView(R.id.img_next);
                LinearLayout layout_title = helper.getView(R.id.layout_title);
                MyGridView gridView = helper.getView(R.id.gridview);
                SlideShowView slide = helper.getView(R.id.slideView);

                // Keeps the nested grid from taking focus inside the list row.
                gridView.setFocusable(false);
                // A fresh params object is made on each bind so that margins set for one style do
                // not carry over to another row.
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // categoryViewStyle is parsed from a string, and a non-numeric value throws
                // NumberFormatException. For example, style 2 gives 8dp side margins, a white
                // background, 8dp spacing and 3 columns. A value other than 1 to 3 leaves the
                // reused grid's earlier settings in place.
                switch (Integer.valueOf(item.categoryViewStyle)) {
                    case 1:
                        layoutParams.setMargins(0, 0, 0, 0);
                        gridView.setLayoutParams(layoutParams);

                        gridView.setBackgroundColor(getResources().getColor(R.color.progress_none));
                        gridView.setHorizontalSpacing(Get.dip2px(getActivity(),2));
                        gridView.setNumColumns(2);
                        break;
                    case 2:
                        layoutParams.setMargins(Get.dip2px(getActivity(),8), 0, Get.dip2px(getActivity(),8), 0);
                        gridView.setLayoutParams(layoutParams);

                        gridView.setBackgroundColor(getResources().getColor(R.color.white));
                        gridView.setHorizontalSpacing(Get.dip2px(getActivity(),8));
                        gridView.setNumColumns(3);
                        break;
                    case 3:
                        layoutParams.setMargins(0, 0, 0, 0);
                        gridView.setLayoutParams(layoutParams);

                        gridView.setBackgroundColor(getResources().getColor(R.color.progress_none));
                        gridView.setHorizontalSpacing(Get.dip2px(getActivity(),2));
                        gridView.setVerticalSpacing(Get.dip2px(getActivity(),2));
                        gridView.setNumColumns(4);
                        break;
                }
                // Rows with no cells hide the title, grid and first divider, but can still show
                // their banner below.
                if (item.categoryData != null && item.categoryData.size() > 0) {
                    layout_title.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.VISIBLE);
                    layout_divide1.setVisibility(View.VISIBLE);

                    text_title.setText(item.categoryName);
                    // The more text and arrow follow the same flag that the title click checks, so
                    // they appear only when tapping the title does something.
                    if (item.isCategoryHasMore() == true) {//是否有更多数据
                        text_more.setVisibility(View.VISIBLE);
                        img_next.setVisibility(View.VISIBLE);
                    } else {
                        text_more.setVisibility(View.GONE);
                        img_next.setVisibility(View.GONE);
                    }

                    // The same style value picks the cell layout and the column count again. Style
                    // 1 shows appPicUrl with a video placeholder, style 2 shows verticalPicUrl
                    // with a movie placeholder, and style 3 shows only a title and appPicUrl
                    // image, with no play count or tag.
                    switch (Integer.valueOf(item.categoryViewStyle)) {
                        case 1:
                            gridView.setAdapter(new CommonAdapter<MainHomeRecommendBeen.DataBean.CategoryDataBean>(getActivity(), item.categoryData, R.layout.item_gridle_four) {
                                @Override
                                public void convert(ViewHolder helper, MainHomeRecommendBeen.DataBean.CategoryDataBean item) {
                                    ImageView img_bac = helper.getView(R.id.img_bac);
                                    TextView text_play_types = helper.getView(R.id.text_play_times);
                                    TextView text_title = helper.getView(R.id.text_title);
                                    TextView text_subtitle = helper.getView(R.id.text_subtitle);
                                    ImageView img_sub = helper.getView(R.id.img_tag);

                                    text_play_types.setText(item.playCount);
                                    text_title.setText(item.title);
                                    text_subtitle.setText(item.subtitle);
                                    // Glide.with(fragment) ties the image load to this fragment's
                                    // lifecycle, so loads stop when it is destroyed.
                                    Glide.with(MainOnlineFragment.this)
                                            .load(item.appPicUrl)
                                            .placeholder(R.drawable.default_video)
                                            .centerCrop()
                                            .animate(R.anim.gradually_show)
                                            .into(img_bac);
                                    Recycle.ImageDrawable(img_bac);

                                    // videoIconType 0 to 6 picks the corner tag, with 0 using
                                    // R.color.touming. Any other value leaves whatever tag the
                                    // reused cell showed before.
                                    switch (Integer.valueOf(item.videoIconType)) {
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
                            });
                            // The second argument matches the 2 columns set for style 1, so the
                            // height is counted per grid row.
                            SetGridView.setListViewHeightBasedOnChildren(gridView, 2);
                            break;
                        case 2:
                            gridView.setAdapter(new CommonAdapter<MainHomeRecommendBeen.DataBean.CategoryDataBean>(getActivity(), item.categoryData, R.layout.item_gridle_six) {
                                @Override
                                public void convert(ViewHolder helper, MainHomeRecommendBeen.DataBean.CategoryDataBean item) {
                                    ImageView img_bac = helper.getView(R.id.img_bac);
                                    TextView text_play_types = helper.getView(R.id.text_play_times);
                                    TextView text_title = helper.getView(R.id.text_title);
                                    TextView text_subtitle = helper.getView(R.id.text_subtitle);
                                    ImageView img_sub = helper.getView(R.id.img_tag);

                                    text_play_types.setText(item.playCount);
                                    text_title.setText(item.title);
                                    text_subtitle.setText(item.subtitle);
                                    Glide.with(MainOnlineFragment.this)
                                            .load(item.verticalPicUrl)
                                            .placeholder(R.drawable.default_movie)
                                            .centerCrop()
                                            .animate(R.anim.gradually_show)
                                            .into(img_bac);
                                    Recycle.ImageDrawable(img_bac);

                                    switch (Integer.valueOf(item.videoIconType)) {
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
                            });
                            // Three columns here, matching setNumColumns(3) for style 2.
                            SetGridView.setListViewHeightBasedOnChildren(gridView, 3);
                            break;
                        case 3:
                            gridView.setAdapter(new CommonAdapter<MainHomeRecommendBeen.DataBean.CategoryDataBean>(getActivity(), item.categoryData, R.layout.item_gridle_eight) {
                                @Override
                                public void convert(ViewHolder helper, MainHomeRecommendBeen.DataBean.CategoryDataBean item) {
                                    ImageView img_bac = helper.getView(R.id.img_bac);
                                    TextView text_title = helper.getView(R.id.text_title);


                                    text_title.setText(item.getTitle());
                                    Glide.with(MainOnlineFragment.this)
                                            .load(item.getAppPicUrl())
                                            .placeholder(R.drawable.default_game)
                                            .centerCrop()
                                            .animate(R.anim.gradually_show)
                                            .into(img_bac);
                                    Recycle.ImageDrawable(img_bac);
                                }
                            });
                            // Four columns here, matching setNumColumns(4) for style 3.
                            SetGridView.setListViewHeightBasedOnChildren(gridView, 4);
                            break;
                    }

                    // The position indexes the row's categoryData, the same list the grid adapter
                    // was built from, so it points at the tapped cell.
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A cell with dataType "2" opens a category listing; a null or any
                            // other dataType opens video detail.
                            if(item.getCategoryData().get(position).getDataType()!=null&&item.getCategoryData().get(position).getDataType().equals("2")){//点击跳转分类页面
                                // The target's code and name travel through Record's static
                                // fields, not Intent extras, so they must be set before
                                // startActivity.
                                Record.videoTypeCode=item.getCategoryData().get(position).getCategoryCode();
                                Record.videoTypeName=item.getCategoryData().get(position).getCategoryName();
                                // The choice uses the row's coverViewType, not the cell's: 2 opens
                                // AssortVideoType2Activity, while 1 or any other value opens
                                // AssortVideoActivity.
                                switch (item.getCoverViewType()) {
                                    case 1:
                                        startActivity(new Intent(getActivity(),AssortVideoActivity.class));
                                        break;
                                    case 2:
                                        startActivity(new Intent(getActivity(),AssortVideoType2Activity.class));
                                        break;
                                    default:
                                        startActivity(new Intent(getActivity(),AssortVideoActivity.class));
                                        break;
                                }
                            }else{//点击跳转详情页面
                                Intent mintent = new Intent(getActivity(), VideoDetailActivity.class);
                                // Detail is opened with fromWhere 2, and the video is chosen by
                                // the uuid stored in Record on the next line, before the start.
                                mintent.putExtra("fromWhere",2);
                                Record.videoUuid = item.categoryData.get(position).videoUuid;
                                getActivity().startActivity(mintent);
                            }
                        }
                    });
                    // A title tap does nothing unless the row has more data. It then stores the
                    // row's own categoryCode and categoryName rather than a cell's.
                    layout_title.setOnClickListener(new View.OnClickListener() {//点击更多跳转分类页面
                        @Override
                        public void onClick(View v) {
                            if (item.isCategoryHasMore() == true) {
                                Record.videoTypeCode=item.categoryCode;
                                Record.videoTypeName=item.categoryName;
                                final Intent intent = new Intent(getActivity(), AssortVideoActivity.class);
                                intent.putExtra("fromWhere", 2);
                                // Only the AssortVideoActivity path carries the fromWhere 2 extra;
                                // the coverViewType 2 path starts a new Intent without it.
                                switch (item.getCoverViewType()) {
                                    case 1:
                                        getActivity().startActivity(intent);
                                        break;
                                    case 2:
                                        getActivity().startActivity(new Intent(getActivity(),AssortVideoType2Activity.class));
                                        break;
                                    default:
                                        getActivity().startActivity(intent);
                                        break;
                                }
                            }
                        }
                    });
                } else {
                    layout_divide1.setVisibility(View.GONE);
                    layout_title.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                }

                // The row banner is handled apart from the grid, so a row can show a banner, a
                // grid, both or neither; 6 is passed through to SlideShowView unchanged.
                if (item.categoryBannerData != null && item.categoryBannerData.size() > 0) {
                    slide.setVisibility(View.VISIBLE);
                    slide.setMyPagerAdapter2(item.categoryBannerData, 6);

                    layout_divide2.setVisibility(View.VISIBLE);
                } else {
                    slide.setVisibility(View.GONE);

                    layout_divide2.setVisibility(View.GONE);
                }
            }
        };
        // Each successful recommend answer replaces the whole list adapter rather than adding to
        // it.
        listView.setAdapter(adapter);
        listView.setFocusable(false);
    }
}
