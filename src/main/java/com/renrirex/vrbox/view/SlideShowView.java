/*
 * A banner carousel built in code: a ViewPager filling the frame plus a row of dots at the bottom
 * right. Each setMyPagerAdapter variant wraps its list in a SlideViewPagerAdapter and passes it to
 * setPagerAdapter. setPagerAdapter records the item count, jumps to a start page far from zero,
 * rebuilds the dots and starts the timer. slideTask on the view's Handler advances one page every
 * SLIDE_TIME ms while there are at least two items. Every place that schedules it first removes
 * it, so only one copy is ever queued.
 */
package com.renrirex.vrbox.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrirex.vrbox.R;
import com.renrirex.vrbox.adapter.SlideViewPagerAdapter;
import com.renrirex.vrbox.been.AssortBeen;
import com.renrirex.vrbox.been.GameTuijianBeen;
import com.renrirex.vrbox.been.MainHomeBannerBeen;
import com.renrirex.vrbox.been.MainHomeRecommendBeen;
import com.renrirex.vrbox.tools.Get;

import java.util.List;

/**
 * 轮播图：ViewPager + 底部圆点，多于一张时自动翻页（SlideViewPagerAdapter 无限循环）。
 * whichView 决定每页的样式和点击跳转，见 SlideViewPagerAdapter。
 */
public class SlideShowView extends FrameLayout {

    private static final int SLIDE_TIME = 4000;//自动翻页间隔

    private ViewPager viewPager;
    private LinearLayout dotLayout;
    /**
     * Number of real items. Pages map to items as position % size, and values below 2 turn off
     * dots and auto sliding.
     */
    private int size;
    private final Handler handler = new Handler();

    /**
     * Moves one page forward with animation and posts itself again. When size is under 2 it ends
     * without re-posting.
     */
    private final Runnable slideTask = new Runnable() {
        @Override
        public void run() {
            if (size > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, SLIDE_TIME);
            }
        }
    };

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        dotLayout.setGravity(Gravity.CENTER);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        dotParams.setMargins(0, 0, Get.dip2px(context, 10), Get.dip2px(context, 6));
        addView(dotLayout, dotParams);
        // Keeps the highlighted dot in step with the page, whether the page changed by swipe or by
        // the timer.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /**
     * 首页Banner（0）、直播Banner（4）
     */
    public void setMyPagerAdapter(List<MainHomeBannerBeen.DataBean> list, int whichView) {
        // The trailing {} makes an anonymous subclass. list.size() is read directly, so list must
        // not be null; the same holds for the variants below.
        setPagerAdapter(new SlideViewPagerAdapter<MainHomeBannerBeen.DataBean>(getContext(), list, whichView) {
        }, list.size());
    }

    /**
     * 推荐分类下的广告（1、6）
     */
    public void setMyPagerAdapter2(List<MainHomeRecommendBeen.DataBean.CategoryBannerDataBean> list, int whichView) {
        setPagerAdapter(new SlideViewPagerAdapter<MainHomeRecommendBeen.DataBean.CategoryBannerDataBean>(getContext(), list, whichView) {
        }, list.size());
    }

    /**
     * 分类页Banner（2）
     */
    public void setMyPagerAdapter3(List<AssortBeen.DataBean.BannerListBean> list, int whichView) {
        setPagerAdapter(new SlideViewPagerAdapter<AssortBeen.DataBean.BannerListBean>(getContext(), list, whichView) {
        }, list.size());
    }

    /**
     * 只有图片地址（3）
     */
    public void setMyPagerAdapter4(List<String> list, int whichView) {
        setPagerAdapter(new SlideViewPagerAdapter<String>(getContext(), list, whichView) {
        }, list.size());
    }

    /**
     * 游戏推荐（5）
     */
    public void setMyPagerAdapter5(List<GameTuijianBeen.DataBean> list, int whichView) {
        setPagerAdapter(new SlideViewPagerAdapter<GameTuijianBeen.DataBean>(getContext(), list, whichView) {
        }, list.size());
    }

    private void setPagerAdapter(PagerAdapter adapter, int count) {
        // Cancels any pending step first, so swapping adapters never leaves a second timer running
        // or slides the new pager early.
        handler.removeCallbacks(slideTask);
        size = count;
        viewPager.setAdapter(adapter);
        // 从中间开始，向左向右都能滑
        int start = 0;
        if (count > 1) {
            // Starts near the middle, rounded down to a multiple of count so that position % count
            // is 0 and the first item shows. Example: with count 4, Integer.MAX_VALUE / 2 is
            // 1073741823 with remainder 3, so start is 1073741820.
            start = Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % count;
        }
        // false jumps straight to the start page instead of animating across the pages in between.
        viewPager.setCurrentItem(start, false);
        // Old dots are always removed; one item or an empty list gets no dots at all.
        dotLayout.removeAllViews();
        if (count > 1) {
            int dotSize = Get.dip2px(getContext(), 6);
            for (int i = 0; i < count; i++) {
                ImageView dot = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                params.setMargins(dotSize / 2, 0, dotSize / 2, 0);
                dotLayout.addView(dot, params);
            }
            // The start dot is selected directly rather than relying on a page-change callback for
            // the first page.
            selectDot(start);
            handler.postDelayed(slideTask, SLIDE_TIME);
        }
    }

    private void selectDot(int position) {
        if (size <= 1) {
            return;
        }
        // Maps a pager position to an item, for example position 1073741825 with size 4 gives dot
        // 1.
        int n = position % size;
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            ((ImageView) dotLayout.getChildAt(i)).setImageResource(i == n ? R.drawable.dot_focus : R.drawable.dot_normal);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时停止自动翻页，抬起后重新计时
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(slideTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(slideTask);
                if (size > 1) {
                    // The fresh delay makes the next automatic slide come a full SLIDE_TIME after
                    // the finger lifts.
                    handler.postDelayed(slideTask, SLIDE_TIME);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sliding resumes when the view is attached again, because onDetachedFromWindow removed
        // the task.
        handler.removeCallbacks(slideTask);
        if (size > 1) {
            handler.postDelayed(slideTask, SLIDE_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the task on detach stops the Handler from paging a view that is no longer in a
        // window.
        handler.removeCallbacks(slideTask);
        super.onDetachedFromWindow();
    }
}
