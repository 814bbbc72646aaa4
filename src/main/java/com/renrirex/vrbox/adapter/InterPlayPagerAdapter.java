/*
 * Builds one InterNetPlayFragment per tab of a ViewPager. Each gets the category code at its
 * position under "categorycode", and the tab title comes from tabName at the same index. The page
 * count comes from tabName, so tabCode must be at least as long. For example, 3 names with 2 codes
 * makes getItem(2) throw.
 */
package com.renrirex.vrbox.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renrirex.vrbox.fragment.InterNetPlayFragment;

import java.util.List;

public class InterPlayPagerAdapter extends FragmentPagerAdapter {
    //页面数量
    private int PAGE_COUNT;
    private Context context;
    private List<String> tabName;
    private List<String> tabCode;

    public InterPlayPagerAdapter(FragmentManager fm, Context context, List<String> tabCode, List<String> tabName) {
        super(fm);
        this.context = context;
        this.tabCode = tabCode;
        this.tabName=tabName;
        // The count is taken once here, so later changes to the lists are not reflected in the
        // number of pages.
        PAGE_COUNT =tabName.size();
    }
    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built only when the pager has none for this position. It receives
        // its category through the arguments bundle.
        Fragment fragment = new InterNetPlayFragment();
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
