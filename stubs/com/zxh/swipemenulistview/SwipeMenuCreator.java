// Stand-in for com.zxh.swipemenulistview.SwipeMenuCreator: builds the menu of one row.
package com.zxh.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
