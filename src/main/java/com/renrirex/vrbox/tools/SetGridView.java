/*
 * Sets a GridView's height to the sum of one measured item per row, so the grid shows every row
 * without scrolling its own content.
 */
package com.renrirex.vrbox.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 按子项高度设置 GridView 的总高度（numColumns 列），用于嵌在滚动布局里的网格。
 */
public class SetGridView {

    public static void setListViewHeightBasedOnChildren(GridView gridView, int numColumns) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Steps by numColumns to measure only the first item of each row. Example: 7 items in 3
        // columns measure items 0, 3 and 6, which is three rows.
        for (int i = 0; i < adapter.getCount(); i += numColumns) {
            View item = adapter.getView(i, null, gridView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }
}
