/*
 * Shows the play tab as four tappable entries: scanning, local play, internet play and search.
 * Each one starts its activity from setListener. lazyLoad does nothing and there is no network
 * work, so all behaviour comes from the click listeners wired once the views are found.
 */
package com.renrirex.vrbox.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrirex.vrbox.R;
import com.renrirex.vrbox.activity.InterNetPlayActivity;
import com.renrirex.vrbox.activity.LocalPlayActivity;
import com.renrirex.vrbox.activity.MipcaActivityCapture;
import com.renrirex.vrbox.activity.SearchActivity;
import com.renrirex.vrbox.base.BaseFragment;

/**
 * 主页——播放界面
 */
public class MainPlayFragment extends BaseFragment {

    private LinearLayout layout_fly;
    private LinearLayout layout_local;
    private LinearLayout layout_inter;
    private ImageView button_search;

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected View init(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_main_play, null, false);
    }

    @Override
    protected void findView() {
        // These ids must exist in fragment_main_play, because setListener dereferences each field
        // without a null check.
        layout_fly = (LinearLayout)view.findViewById(R.id.layout_fly);
        layout_local = (LinearLayout)view.findViewById(R.id.layout_local);
        layout_inter = (LinearLayout)view.findViewById(R.id.layout_inter);
        button_search = (ImageView)view.findViewById(R.id.button_search);
    }

    @Override
    protected void setDefault() {
    }

    @Override
    protected void setListener() {
        layout_fly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MipcaActivityCapture.class);
                // FLAG_ACTIVITY_CLEAR_TOP means an existing capture activity in the task is
                // brought forward and everything above it is closed, instead of a second copy
                // being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        layout_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local and internet play open plain intents with no extras or flags.
                Intent intent = new Intent(getActivity(),LocalPlayActivity.class);
                startActivity(intent);
            }
        });
        layout_inter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),InterNetPlayActivity.class);
                startActivity(intent);
            }
        });
        button_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
    }
}
