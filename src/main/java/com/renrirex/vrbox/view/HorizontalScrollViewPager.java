/*
 * A plain ViewPager subclass that only adds the two standard constructors, so it can be inflated
 * from layouts; paging and touch handling are all inherited.
 */
package com.renrirex.vrbox.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页分类的 ViewPager。页内能横向滑动的控件（轮播图）先滑，滑不动了才翻页：
 * ViewPager.canScroll 已按子控件的 canScrollHorizontally 处理。
 */
public class HorizontalScrollViewPager extends ViewPager {

    public HorizontalScrollViewPager(Context context) {
        super(context);
    }

    public HorizontalScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
