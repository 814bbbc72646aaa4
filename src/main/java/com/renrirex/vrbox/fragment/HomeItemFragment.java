/*
 * Loads and shows one category tab of the home screen: a top banner carousel, then a list of
 * recommendation sections, each a titled grid of videos with an optional banner of its own. The
 * first lazyLoad reads the category code from the arguments, shows a progress dialog and posts the
 * banner request. Only when that succeeds is the recommendation request posted, and its success
 * fills the list and dismisses the dialog. Both requests send the shared dataMap, which holds
 * App.mapPubParam plus category_code. A failure that reaches its callback while the fragment is
 * attached dismisses the dialog, shows a tip and re-arms IsFirstLoad, so the next lazyLoad runs
 * the whole chain again. Taps on grid cells or section titles put the chosen code, name or video
 * id into Record fields and open a category or detail screen.
 */
package com.renrirex.vrbox.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class HomeItemFragment extends BaseFragment {

    /**
     * Request parameters shared by both POSTs. init fills it with the public parameters, and
     * category_code is put again before each request, overwriting the earlier value for that key.
     */
    private Map<String,String> dataMap=new HashMap<>();

    /**
     * Gate for lazyLoad: true means the data chain has not run yet, or its last run failed, so it
     * may run again.
     */
    private boolean IsFirstLoad=true;
    /**
     * Read from the fragment arguments under the key "categorycode" on the first lazyLoad, so
     * getArguments() must be non-null by then.
     */
    private String categorycode;

    private SlideShowView slideView;
    private MyListView listView;

    /**
     * Rebuilt on each successful recommendation response and then set on listView.
     */
    private CommonAdapter adapter;

    @Override
    protected void lazyLoad() {
        if(IsFirstLoad){//如果没加载过
            categorycode=getArguments().getString("categorycode");
            // Cleared before the request is sent, not when loading ends, so further lazyLoad calls
            // during loading do not start a second chain.
            IsFirstLoad=false;
            // Whichever callback ends the chain dismisses this dialog: recommendation success, or
            // a failure of either request.
            MyProgress.show(getActivity());
            getBannerData();
        }
    }


    @Override
    protected View init(LayoutInflater inflater) {
        // Seeds dataMap with the app-wide public parameters before the view is inflated; the
        // category code is added later, just before each request.
        dataMap.putAll(App.mapPubParam);
        // Inflated with a null parent and attachToRoot false, so the returned view is not added to
        // any container here.
        return inflater.inflate(R.layout.fragment_home_item,null,false);
    }

    @Override
    protected void findView() {
        // Both views are used later by the response callbacks, so these lookups must have run
        // before any response arrives.
        listView = (MyListView) view.findViewById(R.id.listView);
        slideView = (SlideShowView) view.findViewById(R.id.slideView);
    }


    @Override
    protected void setDefault() {

    }

    @Override
    protected void setListener() {

    }


    /**
     * 获取Banner数据
     */
    private void getBannerData() {

        // Overwrites any earlier category_code in the shared map. The whole map is passed to
        // GsonRequest as the POST parameters.
        dataMap.put("category_code",categorycode);

        String url=Constants.GetMainHomeBannerURL();
        MyLog.i(Constants.Log, "HomeItemFragment:"+url);
        // The response body is parsed into MainHomeBannerBeen. Both listeners below run later,
        // once the request queue delivers a result.
        GsonRequest<MainHomeBannerBeen> request=new GsonRequest<MainHomeBannerBeen>(Request.Method.POST, url,
                MainHomeBannerBeen.class, dataMap, new Response.Listener<MainHomeBannerBeen>() {
            @Override
            public void onResponse(MainHomeBannerBeen value) {
                // If the fragment is no longer attached, the callback returns before touching any
                // view. In that case the dialog is not dismissed here and IsFirstLoad stays false.
                if(getActivity()==null) return;
                // Success is the string "200" in the status field, not the HTTP code. Only then
                // does the chain continue, so the list never loads without a successful banner
                // response.
                if(value.status.equals("200")){
                    value.isLoad=true;
                    refreshBannerView(value);
                    // Called after the banner is drawn. The progress dialog stays up until this
                    // second request finishes.
                    getRecommendData();
                }else {
                    MyProgress.dismiss();
                    showTip(getString(R.string.error_message_1));
                    // Re-arms the first-load gate so the next lazyLoad restarts from the banner
                    // request.
                    IsFirstLoad=true;
                }
            }
        }, new Response.ErrorListener() {
            // Volley delivers network and parse errors here instead of to onResponse. It ends the
            // chain the same way as a bad status, but shows error_message_2 instead of
            // error_message_1.
            @Override
            public void onErrorResponse(VolleyError error) {
                if(getActivity()==null) return;
                MyProgress.dismiss();
                showTip(getString(R.string.error_message_2));
                IsFirstLoad=true;
            }
        });
        // Queued on the app-wide request queue; nothing in this method waits for the result.
        App.requestQueues.add(request);
    }

    /**
     * 获取推荐数据
     */
    private void getRecommendData() {

        // Same shared map, so it still carries the public parameters and the category code set for
        // the banner call.
        dataMap.put("category_code",categorycode);

        String url=Constants.GetMainHomeRecommendURL();
        MyLog.i(Constants.Log, "HomeItemFragment:"+url);
        GsonRequest<MainHomeRecommendBeen> request=new GsonRequest<MainHomeRecommendBeen>(Request.Method.POST, url,
                MainHomeRecommendBeen.class, dataMap, new Response.Listener<MainHomeRecommendBeen>() {
            @Override
            public void onResponse(MainHomeRecommendBeen value) {
                if(getActivity()==null) return;
                // Status "200" fills the list first and only then dismisses the dialog. Any other
                // status ends the chain as a failure.
                if(value.status.equals("200")){
                    value.isLoad=true;
                    setAdapter(value);
                    MyProgress.dismiss();
                }else {
                    MyProgress.dismiss();
                    showTip(getString(R.string.error_message_1));
                    IsFirstLoad=true;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(getActivity()==null) return;
                // The steps run in a different order from the other failure paths, but the effect
                // is the same: gate re-armed, dialog dismissed, tip shown.
                IsFirstLoad=true;
                MyProgress.dismiss();
                showTip(getString(R.string.error_message_2));
            }
        });
        App.requestQueues.add(request);

    }

    /**
     * 头部Banner填充数据
     * @param value Been
     */
    private void refreshBannerView(MainHomeBannerBeen value) {
        // A null or empty list hides the carousel and leaves it unconfigured. Otherwise the
        // adapter is set before the view is made visible.
        if(value.data==null||value.data.size()==0){
            slideView.setVisibility(View.GONE);
            return;
        }
        List<MainHomeBannerBeen.DataBean> bannerData=value.data;
        slideView.setMyPagerAdapter(bannerData,0);
        slideView.setVisibility(View.VISIBLE);
    }


    /**
     * 填充ListView数据
     * @param value Been
     */
    private void setAdapter(MainHomeRecommendBeen value) {
        // Each list row is one DataBean section. Every visibility and layout setting below is
        // written in both branches, so a reused row view does not keep a previous section's state.
        adapter=new CommonAdapter<MainHomeRecommendBeen.DataBean>(getActivity(),value.getData(),R.layout.item_home_item) {
            @Override
            public void convert(ViewHolder helper, final MainHomeRecommendBeen.DataBean item) {
                final TextView layout_divide1=helper.getView(R.id.layout_divide1);
                final TextView layout_divide2=helper.getView(R.id.layout_divide2);
                TextView text_title=helper.getView(R.id.text_title);
                TextView text_more=helper.getView(R.id.text_more);
                final ImageView img_next=helper.getView(R.id.img_next);

                final LinearLayout layout_title=helper.getView(R.id.layout_title);

                final MyGridView gridView=helper.getView(R.id.gridview);
                final SlideShowView slide= helper.getView(R.id.slideView);


                gridView.setFocusable(false);
                // A fresh LayoutParams with full width and wrapped height. Each style case sets
                // its margins on it before applying it to the grid.
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // categoryViewStyle picks the grid shape. Style 1 gives two columns with no side
                // margins and spacing of Get.dip2px(activity, 2). Style 2 gives three columns
                // inset by Get.dip2px(activity, 8) on each side, on white. Style 3 gives four
                // columns with the 2 value in both directions. Any other value matches no case and
                // leaves the grid as it was.
                switch (Integer.valueOf(item.categoryViewStyle)){
                    case 1:
                        layoutParams.setMargins(0, 0, 0, 0);
                        gridView.setLayoutParams(layoutParams);
                        gridView.setBackgroundColor(getResources().getColor(R.color.progress_none));
                        gridView.setHorizontalSpacing(Get.dip2px(getActivity(), 2));
                        gridView.setNumColumns(2);
                        break;
                    case 2:
                        layoutParams.setMargins(Get.dip2px(getActivity(), 8), 0, Get.dip2px(getActivity(), 8), 0);
                        gridView.setLayoutParams(layoutParams);
                        gridView.setBackgroundColor(getResources().getColor(R.color.white));
                        gridView.setHorizontalSpacing(Get.dip2px(getActivity(), 8));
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

                // A section with no grid items hides its title, grid and first divider. Its banner
                // is handled separately below, so a section can show only a banner.
                if(item.categoryData==null||item.categoryData.size()<=0){
                    layout_divide1.setVisibility(View.GONE);
                    layout_title.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                } else {
                    layout_title.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.VISIBLE);
                    layout_divide1.setVisibility(View.VISIBLE);

                    text_title.setText(item.categoryName);
                    // The "more" text and arrow show only when the section reports more content;
                    // the title-bar click below checks the same flag.
                    if(item.isCategoryHasMore()){
                        text_more.setVisibility(View.VISIBLE);
                        img_next.setVisibility(View.VISIBLE);
                    } else {
                        text_more.setVisibility(View.GONE);
                        img_next.setVisibility(View.GONE);
                    }

                    // Second switch on the same style. Each case builds a cell adapter over
                    // categoryData with its own cell layout and image field, then sizes the grid
                    // with the column count from the first switch (2, 3 or 4).
                    switch (Integer.valueOf(item.categoryViewStyle)){
                        case 1: {
                            // Style 1 cells show play count, title, subtitle, a tag icon, and the
                            // appPicUrl image with the default_video placeholder.
                            CommonAdapter mAdapter=new CommonAdapter<MainHomeRecommendBeen.DataBean.CategoryDataBean>(getActivity(),item.categoryData,R.layout.item_gridle_four) {
                                @Override
                                public void convert(ViewHolder helper, MainHomeRecommendBeen.DataBean.CategoryDataBean item) {
                                    ImageView img_bac=helper.getView(R.id.img_bac);
                                    TextView text_play_types=helper.getView(R.id.text_play_times);

                                    TextView text_title=helper.getView(R.id.text_title);
                                    TextView text_subtitle=helper.getView(R.id.text_subtitle);
                                    ImageView img_sub=helper.getView(R.id.img_tag);


                                    text_play_types.setText(item.playCount);
                                    text_title.setText(item.title);
                                    text_subtitle.setText(item.subtitle);


                                    // Glide is bound to this fragment, so its loads follow the
                                    // fragment's lifecycle.
                                    Glide.with(HomeItemFragment.this).load(item.appPicUrl)
                                            .placeholder(R.drawable.default_video)
                                            .centerCrop()
                                            .animate(R.anim.gradually_show)
                                            .into(img_bac);
                                    Recycle.ImageDrawable(img_bac);//用完释放内存


                                    // videoIconType 0 sets a transparent color drawable, and 1 to
                                    // 6 each pick a tag image (2 gives tag_360). Other values
                                    // leave the image view as it was.
                                    switch (Integer.valueOf(item.videoIconType)){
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
                            gridView.setAdapter(mAdapter);
                            // Called after setAdapter, with the same 2 columns that setNumColumns
                            // used for style 1.
                            SetGridView.setListViewHeightBasedOnChildren(gridView,2);
                            break;
                        }

                        case 2: {
                            // Style 2 differs from style 1 only in the cell layout, the
                            // verticalPicUrl image and the default_movie placeholder.
                            CommonAdapter mAdapter=new CommonAdapter<MainHomeRecommendBeen.DataBean.CategoryDataBean>(getActivity(),item.categoryData,R.layout.item_gridle_six) {
                                @Override
                                public void convert(ViewHolder helper, MainHomeRecommendBeen.DataBean.CategoryDataBean item) {
                                    ImageView img_bac=helper.getView(R.id.img_bac);
                                    TextView text_play_types=helper.getView(R.id.text_play_times);

                                    TextView text_title=helper.getView(R.id.text_title);
                                    TextView text_subtitle=helper.getView(R.id.text_subtitle);
                                    ImageView img_sub=helper.getView(R.id.img_tag);


                                    text_play_types.setText(item.playCount);
                                    text_title.setText(item.title);
                                    text_subtitle.setText(item.subtitle);


                                    Glide.with(HomeItemFragment.this).load(item.verticalPicUrl)
                                            .placeholder(R.drawable.default_movie)
                                            .centerCrop()
                                            .animate(R.anim.gradually_show)
                                            .into(img_bac);
                                    Recycle.ImageDrawable(img_bac);//用完释放内存

                                    switch (Integer.valueOf(item.videoIconType)){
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
                            gridView.setAdapter(mAdapter);
                            SetGridView.setListViewHeightBasedOnChildren(gridView,3);
                            break;
                        }
                        case 3: {
                            // Style 3 cells show only a title and the appPicUrl image with the
                            // default_game placeholder, with no play count or tag.
                            CommonAdapter mAdapter=new CommonAdapter<MainHomeRecommendBeen.DataBean.CategoryDataBean>(getActivity(),item.categoryData,R.layout.item_gridle_eight) {
                                @Override
                                public void convert(ViewHolder helper,  MainHomeRecommendBeen.DataBean.CategoryDataBean item) {
                                    ImageView img_bac=helper.getView(R.id.img_bac);
                                    TextView text_title=helper.getView(R.id.text_title);
                                    text_title.setText(item.getTitle());

                                    Glide.with(HomeItemFragment.this).load(item.getAppPicUrl())
                                            .placeholder(R.drawable.default_game)
                                            .centerCrop()
                                            .animate(R.anim.gradually_show)
                                            .into(img_bac);
                                    Recycle.ImageDrawable(img_bac);//用完释放内存
                                }
                            };
                            gridView.setAdapter(mAdapter);
                            // Four columns here, matching case 3 of the first switch.
                            SetGridView.setListViewHeightBasedOnChildren(gridView,4);
                            break;
                        }
                    }

                    /**
                     *  gridview item 点击事件
                     */
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        // position indexes the section's categoryData, the same list given to the
                        // cell adapter, so it maps straight to the tapped cell. Here item is the
                        // outer section, not the cell parameter of the inner convert. A dataType
                        // of "2" opens a category screen; any other or null dataType opens video
                        // detail.
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            //点击专辑后  专辑下又有视频列表  跳转到视频分类页面
                            if(item.getCategoryData().get(position).getDataType()!=null&&item.getCategoryData().get(position).getDataType().equals("2")){
                                // The code and name go into Record before the activity starts; the
                                // Intent carries no extras, so the next screen can get them only
                                // through these fields. coverViewType picks the screen: 2 opens
                                // AssortVideoType2Activity, while 1 or any other value opens
                                // AssortVideoActivity.
                                Record.videoTypeCode=item.getCategoryData().get(position).getCategoryCode();
                                Record.videoTypeName=item.getCategoryData().get(position).getCategoryName();
                                switch (item.getCoverViewType()){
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
                            }else {
                                // Only the video id is recorded for the detail screen, again
                                // through Record rather than the Intent.
                                Record.videoUuid=item.categoryData.get(position).videoUuid;
                                getActivity().startActivity(new Intent(getActivity(),VideoDetailActivity.class));
                            }
                        }
                    });

                    /**
                     *  整个标题条(包含更多按钮) 点击事件
                     */
                    layout_title.setOnClickListener(new View.OnClickListener() {
                        // A tap on the title bar does nothing unless the section has more content.
                        // Then the section's own code and name, not a cell's, are recorded, and
                        // coverViewType chooses the screen as it does for album cells (2 opens
                        // AssortVideoType2Activity).
                        @Override
                        public void onClick(View view) {
                            if (item.isCategoryHasMore()) {
                                Record.videoTypeCode=item.categoryCode;
                                Record.videoTypeName=item.categoryName;

                                switch (item.getCoverViewType()){
                                    case 1:
                                        getActivity().startActivity(new Intent(getActivity(),AssortVideoActivity.class));
                                        break;
                                    case 2:
                                        getActivity().startActivity(new Intent(getActivity(),AssortVideoType2Activity.class));
                                        break;
                                    default:
                                        getActivity().startActivity(new Intent(getActivity(),AssortVideoActivity.class));
                                        break;
                                }

                            }
                        }
                    });
                }



                /**
                 *  若item下categoryBannerData不为空，则显示广告
                 */
                if(item.categoryBannerData!=null&&item.categoryBannerData.size()>0){
                    // This banner is handled whether or not categoryData is empty. The second
                    // divider follows the banner's visibility.
                    slide.setVisibility(View.VISIBLE);
                    slide.setMyPagerAdapter2(item.categoryBannerData,1);
                    layout_divide2.setVisibility(View.VISIBLE);
                } else {
                    slide.setVisibility(View.GONE);
                    layout_divide2.setVisibility(View.GONE);
                }
            }
        };
        // Setting a new adapter replaces any sections shown by an earlier one.
        listView.setAdapter(adapter);
        listView.setFocusable(false);
    }


}
