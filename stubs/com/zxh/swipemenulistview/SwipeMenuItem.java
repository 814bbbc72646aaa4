// Stand-in for com.zxh.swipemenulistview.SwipeMenuItem: one button of a swipe menu.
package com.zxh.swipemenulistview;

import android.content.Context;
import android.graphics.Color;

/**
 * The app sets nothing on its items, so each shows as a red button, 90dp wide, with the white word
 * 删除 (delete).
 */
public class SwipeMenuItem {
    final int width;
    final int background = Color.rgb(0xF9, 0x3F, 0x25);
    final String title = "删除";
    final int titleColor = Color.WHITE;
    final int titleSizeSp = 18;

    public SwipeMenuItem(Context context) {
        width = (int) (90 * context.getResources().getDisplayMetrics().density);
    }
}
