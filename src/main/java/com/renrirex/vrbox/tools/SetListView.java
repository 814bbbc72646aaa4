/*
 * Sets a ListView's height to the sum of its measured items plus dividers, so the list needs no
 * scrolling of its own inside an outer scroll view.
 */
package com.renrirex.vrbox.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 按子项高度设置 ListView 的总高度，用于嵌在滚动布局里的列表。
 */
public class SetListView {

    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items. Example: 4 items with 2-pixel dividers add 3 × 2 = 6;
        // an empty list adds 0 because of max.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
