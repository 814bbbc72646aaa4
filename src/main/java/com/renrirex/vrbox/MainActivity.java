/*
 * Hosts the five main pages in a ViewPager, driven by a bottom RadioGroup, with an optional advert
 * image laid over everything. Each hook depends on the one before it: findView needs the layout
 * set in init, and setDefault needs both the views and the filled fragment list. The pager and the
 * radio group keep each other in step through their listeners. That only works because the order
 * of the buttons among the group's children matches the order of the fragments.
 */
package com.renrirex.vrbox;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.renrirex.vrbox.base.BaseActivity;
import com.renrirex.vrbox.fragment.GameFragment;
import com.renrirex.vrbox.fragment.MainHomeFragment;
import com.renrirex.vrbox.fragment.MainMineFragment;
import com.renrirex.vrbox.fragment.MainOnlineFragment;
import com.renrirex.vrbox.fragment.MainPlayFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面：底部五个标签，对应 ViewPager 里的五个主 Fragment。SplashActivity 传入 imgUrl 和 isAdvert，
 * 有广告时先盖一层广告图，点击或 3 秒后消失。
 */
public class MainActivity extends BaseActivity {

    private ViewPager vpMain;
    private RadioGroup rgMain;
    private ImageView ivAdvert;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void init() {
        setContentView(R.layout.activity_main);
        // 首页、直播、游戏、播放、我的
        fragments.add(new MainHomeFragment());
        fragments.add(new MainOnlineFragment());
        fragments.add(new GameFragment());
        fragments.add(new MainPlayFragment());
        fragments.add(new MainMineFragment());
    }

    @Override
    protected void findView() {
        vpMain = (ViewPager) findViewById(R.id.vp_main);
        rgMain = (RadioGroup) findViewById(R.id.rg_main);
        ivAdvert = (ImageView) findViewById(R.id.iv_advert);
    }

    @Override
    protected void setDefault() {
        // Keeps every page alive, so switching tabs never rebuilds a fragment. The limit counts
        // pages on each side of the current one, so using size() covers all five.
        vpMain.setOffscreenPageLimit(fragments.size());
        vpMain.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the instances built in init rather than creating new ones, so the order
                // of the list is the order of the tabs.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        if (getIntent().getBooleanExtra("isAdvert", false)) {
            ivAdvert.setVisibility(View.VISIBLE);
            Glide.with(this).load(getIntent().getStringExtra("imgUrl")).into(ivAdvert);
            // Hides the advert after 3000 ms. A tap runs the same Runnable earlier, and a second
            // run only sets GONE again.
            ivAdvert.postDelayed(hideAdvert, 3000);
        }
    }

    private final Runnable hideAdvert = new Runnable() {
        @Override
        public void run() {
            ivAdvert.setVisibility(View.GONE);
        }
    };

    @Override
    protected void setListener() {
        ivAdvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAdvert.run();
            }
        });
        rgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to its position among the group's children; for example,
                // the third button gives index 2, the game page. The bound check ignores any child
                // beyond the five pages.
                int index = group.indexOfChild(group.findViewById(checkedId));
                if (index < fragments.size())
                    vpMain.setCurrentItem(index, false);
            }
        });
        vpMain.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // A swipe checks the matching button, which fires the group listener. That listener
            // then calls setCurrentItem on the page already showing.
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) rgMain.getChildAt(position)).setChecked(true);
            }
        });
    }
}
