/*
 * Supplies one GameListFragment per tab of a ViewPager. Each fragment gets the category code at
 * its position under the key "categorycode", and the tab title comes from tabName at the same
 * position. tabCode needs at least as many entries as tabName, or getItem throws for the later
 * positions.
 */
package com.renrirex.vrbox.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renrirex.vrbox.fragment.GameListFragment;

import java.util.List;

/**
 * GameViewPager适配器
 */
public class GameViewPagerAdapter extends FragmentPagerAdapter {
    //页面数量
    private int PAGE_COUNT;
    private List<String> tabCode;
    private Context context;
    private List<String> tabName;

    public GameViewPagerAdapter(FragmentManager fm, Context context, List<String> tabCode, List<String> tabName) {
        super(fm);
        this.context = context;
        this.tabCode = tabCode;
        this.tabName = tabName;
        // The count is fixed here, so later changes to the lists do not change the number of
        // pages.
        PAGE_COUNT = tabName.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position exists yet. The
        // arguments set here are what the new fragment reads.
        Fragment fragment = new GameListFragment();
        Bundle bundle = new Bundle();
        // 传递数据
        String categoryCode = tabCode.get(position);
        bundle.putString("categorycode", categoryCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabName.get(position);
    }
}
