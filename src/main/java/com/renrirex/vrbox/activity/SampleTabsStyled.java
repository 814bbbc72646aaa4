/*
 * Shows one swipeable tab per video category, with titles from the names and a grid fragment per
 * code. Both arrays come from the launching intent and are read before the pager is built, because
 * the adapter and the offscreen limit use their lengths. A search icon opens SearchActivity, and
 * analytics sessions are reported on resume and pause.
 */
package com.renrirex.vrbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.renrirex.vrbox.R;
import com.renrirex.vrbox.fragment.GridViewFragment;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;

public class SampleTabsStyled extends FragmentActivity {

    private ArrayList<GridViewFragment> list;
    private String[] categoryCode;
    private String[] categoryName;
    private ImageView iv_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.simple_tabs);

        MobclickAgent.setDebugMode( false );
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        initData();
        initViews();

    }

    private void initData() {
        // Both extras are required under these keys, because initViews reads categoryCode.length
        // and the adapter indexes both arrays.
        categoryCode = (String[]) getIntent().getCharSequenceArrayExtra("categoryCode");
        categoryName = (String[]) getIntent().getCharSequenceArrayExtra("categoryName");
        Log.e("categoryCode", Arrays.toString(categoryCode));
        Log.e("categoryName",Arrays.toString(categoryName));
    }

    private void initViews() {
        iv_search = (ImageView) findViewById(R.id.iv_search);
        FragmentPagerAdapter adapter = new GoogleMusicAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // The limit equals the tab count, so every category fragment stays alive once created
        // instead of being rebuilt on swipe.
        pager.setOffscreenPageLimit(categoryCode.length);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SampleTabsStyled.this, SearchActivity.class);
                startActivity(intent);
            }
        });

    }

    class GoogleMusicAdapter extends FragmentPagerAdapter {
        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment for the code at that position.
            return new GridViewFragment(categoryCode[position]);
        }

        @Override
        public int getCount() {
            // Returns the number of codes, so an empty array gives zero tabs.
            return categoryCode.length>0?categoryCode.length:0;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed when the adapter is
            // notified, so pages are recreated.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the names array. With equal lengths it is just the
            // position; for example, position 2 of 5 names gives name 2.
            return categoryName[position % categoryName.length];
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
