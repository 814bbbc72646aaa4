/*
 * Shows shared online-play content as tabs, one per category fetched from the server when the
 * screen opens. The category names and codes come back as parallel lists that feed
 * InterPlayPagerAdapter, and the TabLayout takes its tabs from the ViewPager. The collect and
 * publish buttons first check for a stored user id and show the login popup when there is none.
 * Publishing also needs the user's agreement; without it, a WebViewActivity is opened with which
 * set to 4.
 */
package com.renrirex.vrbox.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrirex.vrbox.App;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.adapter.InterPlayPagerAdapter;
import com.renrirex.vrbox.base.BaseActivity;
import com.renrirex.vrbox.been.GameListBeen;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.constants.LocalManager;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.tools.Get;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.tools.Show;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterNetPlayActivity extends BaseActivity {

    private LinearLayout layout_top_left;
    private TextView text_top_center;
    private TextView top_right_text_collect;
    private TextView top_right_text_publish;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Category names and codes in matching order: index i of each list belongs to the same
     * category.
     */
    private List<String> nameList = new ArrayList<>();
    private List<String> codeList = new ArrayList<>();
    /**
     * Request parameters, seeded from App.mapPubParam in init.
     */
    private Map<String, String> dataMap = new HashMap<>();

    @Override
    protected void init() {
        dataMap.putAll(App.mapPubParam);
        setContentView(R.layout.activity_networkplay);
    }

    @Override
    protected void findView() {
        layout_top_left = (LinearLayout) findViewById(R.id.top_left);
        text_top_center = (TextView) findViewById(R.id.top_center);
        top_right_text_collect = (TextView) findViewById(R.id.top_right_text_collect);
        top_right_text_publish = (TextView) findViewById(R.id.top_right_text_publish);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
    }

    @Override
    protected void setDefault() {
        // Uses the views looked up in findView, so findView must have run first.
        top_right_text_collect.setText(getString(R.string.collect));
        top_right_text_publish.setText(getString(R.string.publish));

        text_top_center.setText(getString(R.string.inter_play));
        getTitleList();
    }

    @Override
    protected void setListener() {
        layout_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        top_right_text_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats both null and an empty id as not logged in, which
                // brings up the login popup instead of the collection screen.
                if (TextUtils.isEmpty(Get.getUserUUID(InterNetPlayActivity.this))) {
                    Show.showPopWindowForLogin(InterNetPlayActivity.this, Tencent.createInstance("YOUR_TENCENT_APP_ID", InterNetPlayActivity.this.getApplicationContext()), Record.listener);
                } else {
                    startActivity(new Intent(InterNetPlayActivity.this, CollectInterPlayActivty.class));
                }
            }
        });

        top_right_text_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Get.getUserUUID(InterNetPlayActivity.this))) {
                    Show.showPopWindowForLogin(InterNetPlayActivity.this, Tencent.createInstance("YOUR_TENCENT_APP_ID", InterNetPlayActivity.this.getApplicationContext()), Record.listener);
                } else {
                    // The publish screen is started for a result with request code 0 only after
                    // the user has agreed; otherwise the agreement page opens as a plain activity.
                    if (LocalManager.getUserAgree(InterNetPlayActivity.this)) {
                        startActivityForResult(new Intent(InterNetPlayActivity.this, PulishActivity.class), 0);
                    } else {
                        Intent intent = new Intent(InterNetPlayActivity.this, WebViewActivity.class);
                        intent.putExtra("which", 4);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Fetches the categories by POST. Only a 200 status rebuilds the tabs; any other status or a
     * network error just shows a tip and leaves the pager as it was.
     */
    private void getTitleList() {
        String url = Constants.GetShareNavigation();
        MyLog.i(Constants.Log, "InTerPlayActivity:" + url);
        GsonRequest<GameListBeen> request = new GsonRequest<>(Request.Method.POST, url, GameListBeen.class, dataMap, new Response.Listener<GameListBeen>() {
            @Override
            public void onResponse(GameListBeen value) {
                if (value.getStatus().equals("200")) {
                    refreshNavigationView(value);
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
     * Rebuilds both lists from scratch so a repeat call cannot duplicate tabs; a null or empty
     * data list gives an adapter with no pages.
     */
    private void refreshNavigationView(GameListBeen gameListBeen) {
        nameList.clear();
        codeList.clear();
        if (gameListBeen.getData() != null && gameListBeen.getData().size() > 0) {
            for (int i = 0; i < gameListBeen.getData().size(); i++) {
                nameList.add(gameListBeen.getData().get(i).getCategoryName());
                codeList.add(gameListBeen.getData().get(i).getCategoryCode());
            }
        }
        InterPlayPagerAdapter interPlayPagerAdapter = new InterPlayPagerAdapter(getSupportFragmentManager(), this, codeList, nameList);
        viewPager.setAdapter(interPlayPagerAdapter);
        // Keeps every category page alive while switching tabs, not just the neighbouring ones.
        viewPager.setOffscreenPageLimit(nameList.size());
        // Called after the adapter is set, so the tabs are built from its pages.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.GRAVITY_FILL);
        // This later call sets the final mode, so the tabs scroll sideways when they do not fit.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
