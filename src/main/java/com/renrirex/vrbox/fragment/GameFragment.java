/*
 * Shows game categories as swipeable tabs. On the first lazy load it POSTs the shared public
 * parameters to the game-list URL. On a "200" status it builds parallel lists of category names
 * and codes and hands them to GameViewPagerAdapter, then ties the TabLayout to the ViewPager. A
 * search button opens SearchActivity.
 */
package com.renrirex.vrbox.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrirex.vrbox.App;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.activity.SearchActivity;
import com.renrirex.vrbox.adapter.GameViewPagerAdapter;
import com.renrirex.vrbox.base.BaseFragment;
import com.renrirex.vrbox.been.GameListBeen;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameFragment extends BaseFragment {

    private ImageView button_search;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<String> nameList = new ArrayList<>();
    private List<String> codeList = new ArrayList<>();
    private GameListBeen gameListBeen;
    private boolean IsFirstLoad = true;
    /**
     * POST body of the category request, filled from App.mapPubParam in init.
     */
    private Map<String, String> dataMap = new HashMap<>();

    @Override
    protected void lazyLoad() {
        // IsFirstLoad is cleared only after a successful response, so a failed or error response
        // lets the next lazyLoad request again.
        if (IsFirstLoad) {
            //获取游戏目录导航
            getGameNavigation();
        }
    }

    @Override
    protected View init(LayoutInflater inflater) {
        //请求统计需要的参数
        dataMap.putAll(App.mapPubParam);
        //当前统计按钮代码
        Record.applicationCode = "game";
        return inflater.inflate(R.layout.fragment_game, null, false);
    }

    @Override
    protected void findView() {
        //搜索按钮
        button_search = (ImageView) view.findViewById(R.id.button_search);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
    }

    @Override
    protected void setDefault() {

    }

    @Override
    protected void setListener() {
        //搜索按钮
        button_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
    }

    /*
    *
    *
    * 获取游戏目录导航
    *
    *
    * */
    private void getGameNavigation() {
        String url = Constants.GetGameListURL();
        MyLog.i(Constants.Log, "GameFragment:" + url);
        GsonRequest<GameListBeen> request = new GsonRequest<>(Request.Method.POST, url,
                GameListBeen.class, dataMap, new Response.Listener<GameListBeen>() {
            @Override
            public void onResponse(GameListBeen response) {
                // A response that arrives after the fragment has left its activity is dropped,
                // since getString and the view calls below need it attached.
                if (getActivity() == null) return;
                if (response.status.equals("200")) {
                    IsFirstLoad = false;
                    gameListBeen = response;
                    refreshNavigationView();
                } else {
                    showTip(getString(R.string.error_message_1));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                showTip(getString(R.string.error_message_2));
            }
        });
        //添加如请求队列
        App.requestQueues.add(request);
    }


    /*
    *
    * 刷新目录导航
    *
    * */
    private void refreshNavigationView() {
        // The lists are cleared first, so a second refresh replaces the tabs instead of appending
        // duplicates.
        nameList.clear();
        codeList.clear();
        // A null or empty data list leaves both lists empty, and the adapter then gets zero pages.
        if (gameListBeen.data != null) {
            if (gameListBeen.data.size() > 0) {
                for (int counter = 0; counter < gameListBeen.data.size(); counter++) {
                    //输入两个值
                    nameList.add(gameListBeen.data.get(counter).categoryName);
                    // Index i of codeList always belongs with index i of nameList; the adapter
                    // relies on this pairing.
                    codeList.add(gameListBeen.data.get(counter).categoryCode);
                }
            }
        }
        viewPager.setAdapter(new GameViewPagerAdapter(getChildFragmentManager(), getActivity(), codeList, nameList));
        // Setting the limit to the page count keeps every tab's page alive; with 4 categories the
        // limit is 4.
        viewPager.setOffscreenPageLimit(nameList.size());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }
}
