/*
 * Fetches the home navigation categories once and turns each one into a HomeItemFragment tab in a
 * ViewPager labelled by a TabPageIndicator. Four header buttons each start their own activity.
 * lazyLoad sends the request. On success the reply is stored with
 * MainHomeNavigationBeen.setInstance, and refreshNavigationView rebuilds titleList and codeList
 * from that stored instance and attaches a new GoogleMusicAdapter. A failed request sets
 * IsFirstLoad back to true, so the next lazyLoad tries again.
 */
package com.renrirex.vrbox.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrirex.vrbox.App;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.activity.CaCheActivity;
import com.renrirex.vrbox.activity.InterNetPlayActivity;
import com.renrirex.vrbox.activity.MipcaActivityCapture;
import com.renrirex.vrbox.activity.SearchActivity;
import com.renrirex.vrbox.base.BaseFragment;
import com.renrirex.vrbox.been.MainHomeNavigationBeen;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.view.HorizontalScrollViewPager;
import com.renrirex.vrbox.view.MyProgress;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainHomeFragment extends BaseFragment {
    private HorizontalScrollViewPager pager;
    private TabPageIndicator indicator;
    private ImageView button_search;
    private ImageView button_history;
    private ImageView button_down;
    private ImageView button_inter_play;
    /**
     * Tab titles; the same index in codeList holds that tab's category code.
     */
    private List<String> titleList = new ArrayList<>();
    private List<String> codeList = new ArrayList<>();
    private boolean IsFirstLoad = true;
    private Map<String, String> dataMap = new HashMap<>();

    @Override
    protected void lazyLoad() {
        if (IsFirstLoad) {
            getMainHomeNavigation();
            // Cleared straight after queuing the request, so further lazyLoad calls send nothing
            // while it is pending. The callbacks set it back to true on failure.
            IsFirstLoad = false;
        }
    }

    @Override
    protected View init(LayoutInflater mInflater) {
        //使用ContextThemeWrapper创建新的主题Context对象，new一个新的Inflater
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.StyledIndicators);
        LayoutInflater themedInflater = mInflater.cloneInContext(contextThemeWrapper);
        // Layouts inflated with the themed inflater pick up the StyledIndicators attributes,
        // including those of the TabPageIndicator.
        return themedInflater.inflate(R.layout.fragment_main_home, null);
    }

    @Override
    protected void findView() {
        pager = (HorizontalScrollViewPager) view.findViewById(R.id.pager);
        indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        button_search = (ImageView) view.findViewById(R.id.button_search);
        button_history = (ImageView) view.findViewById(R.id.button_history);
        button_down = (ImageView) view.findViewById(R.id.button_download);
        button_inter_play = (ImageView) view.findViewById(R.id.button_inter_play);
    }

    @Override
    protected void setDefault() {

    }

    @Override
    protected void setListener() {
        button_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        button_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MipcaActivityCapture.class));
            }
        });
        button_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CaCheActivity.class));
            }
        });
        button_inter_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), InterNetPlayActivity.class));
            }
        });

    }

    private void getMainHomeNavigation() {
        String url = Constants.GetMainNavigationURL();
        MyLog.i(Constants.Log, "MainHomeFragment:" + url);
        // The public parameters are posted unchanged; this request adds no parameters of its own.
        GsonRequest<MainHomeNavigationBeen> request = new GsonRequest<MainHomeNavigationBeen>(Request.Method.POST, url, MainHomeNavigationBeen.class, App.mapPubParam,
                new Response.Listener<MainHomeNavigationBeen>() {
                    @Override
                    public void onResponse(MainHomeNavigationBeen data) {
                        if (getActivity() == null) return;
                        if (data.status.equals("200")) {
                            // Marks the stored instance as loaded before other code can read it
                            // through getInstance.
                            data.isLoad = true;
                            MainHomeNavigationBeen.setInstance(data);
                            MyLog.i(Constants.Log, "MainHomeFragment:" + data.toString());
                            refreshNavigationView();
                        } else {
                            showTip(getString(R.string.error_message_1));
                            // Resetting the flag lets the next lazyLoad send the request again.
                            IsFirstLoad = true;
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                IsFirstLoad = true;
                MyProgress.dismiss();

                showTip(getString(R.string.error_message_2));
            }
        });
        App.requestQueues.add(request);

    }

    /**
     * 刷新导航条
     */
    private void refreshNavigationView() {
        // Both lists are emptied first, so a second successful load does not duplicate tabs.
        titleList.clear();
        codeList.clear();

        for (MainHomeNavigationBeen.DataBean dataBean :
                MainHomeNavigationBeen.getInstance().data) {
            titleList.add(dataBean.categoryName);

            codeList.add(dataBean.categoryCode);
        }
        // A new adapter is created each time; the child fragment manager makes the pages children
        // of this fragment.
        FragmentPagerAdapter myadapter = new GoogleMusicAdapter(getChildFragmentManager());
        pager.setAdapter(myadapter);
        // The ViewPager keeps this many pages on each side of the current one, so with N tabs
        // every page is created and none is destroyed while swiping.
        pager.setOffscreenPageLimit(titleList.size());
        // The indicator is shown only once tabs exist and is then bound to the pager.
        indicator.setVisibility(View.VISIBLE);
        indicator.setViewPager(pager);

    }

    /**
     * 适配器
     */
    class GoogleMusicAdapter extends FragmentPagerAdapter {
        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when its manager holds no fragment for that
            // position. The category code reaches the page through the "categorycode" argument.
            HomeItemFragment fragment = new HomeItemFragment();
            Bundle bundle = new Bundle();
            // Set each time a page is created, so it holds the code of the most recently created
            // page, not necessarily the visible one.
            Record.videoTypeCode = codeList.get(position);
            bundle.putString("categorycode", codeList.get(position));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index in range; for example, with 3 titles, position 4 gives
            // title 1.
            return titleList.get(position % titleList.size());
        }

        @Override
        public int getCount() {
            // Equal to the number of titles; 0 before the navigation data arrives.
            return titleList.size() > 0 ? titleList.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every existing page as gone on
            // notifyDataSetChanged and ask again for each position.
            return POSITION_NONE;
        }
    }
}
