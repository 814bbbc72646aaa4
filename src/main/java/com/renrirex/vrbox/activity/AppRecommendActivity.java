/*
 * Shows a tabbed pager of recommended-app categories. On setup it sets the shared
 * Record.applicationCode to "application", posts the common parameters plus that code to the
 * game-list URL, and turns the returned categories into tabs backed by GameViewPagerAdapter. The
 * global code is set back to "game" in onDestroy, so screens that read Record.applicationCode
 * later see the game value again.
 */
package com.renrirex.vrbox.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrirex.vrbox.App;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.adapter.GameViewPagerAdapter;
import com.renrirex.vrbox.base.BaseActivity;
import com.renrirex.vrbox.been.GameListBeen;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppRecommendActivity extends BaseActivity {
    private TextView top_center;
    private LinearLayout top_left;
    private RelativeLayout top_right;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private GameListBeen gameListBeen;
    private List<String> nameList = new ArrayList<>();
    private List<String> codeList = new ArrayList<>();
    private Map<String, String> dataMap = new HashMap<>();


    @Override
    protected void init() {
        // Copies the app-wide public parameters into this screen's own map, so the applicationCode
        // key added later is not written into App.mapPubParam itself.
        dataMap.putAll(App.mapPubParam);
        // Must be set before getGameNavigation runs, because that method sends this value as the
        // applicationCode parameter.
        Record.applicationCode = "application";
        // The layout is inflated here, so findView's lookups only work after init has run.
        setContentView(R.layout.activity_app_recommend);
    }

    @Override
    protected void findView() {
        top_center = (TextView) findViewById(R.id.top_center);
        top_left = (LinearLayout) findViewById(R.id.top_left);
        top_right = (RelativeLayout) findViewById(R.id.top_right_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
    }

    @Override
    protected void setDefault() {
        getGameNavigation();
        top_center.setText(getString(R.string.app_recommend));
        top_right.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void setListener() {
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Only a status of "200" stores the response and builds the tabs; any other status, or a
     * network error, just shows a tip and leaves the current tabs untouched.
     */
    private void getGameNavigation() {
        dataMap.put("applicationCode", Record.applicationCode);
        String url = Constants.GetGameListURL();
        MyLog.i(Constants.Log, "GameFragment:" + url);
        GsonRequest<GameListBeen> request = new GsonRequest<GameListBeen>(Request.Method.POST, url, GameListBeen.class,
                dataMap, new Response.Listener<GameListBeen>() {
            @Override
            public void onResponse(GameListBeen response) {
                if (response.status.equals("200")) {
                    gameListBeen = response;
                    refreshNavigationView();
                } else {
                    showTip(getString(R.string.error_message_1));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showTip(getString(R.string.error_message_2));
            }
        });
        App.requestQueues.add(request);
    }

    /**
     * Builds the two lists in step, so index i of codeList and nameList describe the same
     * category. With null or empty data both stay empty and the pager gets an adapter with no
     * pages.
     */
    private void refreshNavigationView() {
        nameList.clear();
        codeList.clear();
        if (gameListBeen.data != null && gameListBeen.data.size() > 0) {
            for (int i = 0; i < gameListBeen.data.size(); i++) {
                nameList.add(gameListBeen.data.get(i).categoryName);
                codeList.add(gameListBeen.data.get(i).categoryCode);
            }
        }

        viewPager.setAdapter(new GameViewPagerAdapter(getSupportFragmentManager(), this, codeList, nameList));
        // Keeps every category page alive once it is created; for example, 5 categories give a
        // limit of 5, so switching tabs does not recreate the pages.
        viewPager.setOffscreenPageLimit(nameList.size());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Record.applicationCode = "game";
    }
}
