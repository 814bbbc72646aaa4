/*
 * A FrameLayout that turns vertical pulls at the ends of its scrollable child into refresh or load
 * requests. The constructor adds two CircleProgressBar children, and getTarget takes the first
 * other child as the content. onInterceptTouchEvent claims a gesture once startDragIfCan sees the
 * finger pass the touch slop toward an end the child cannot scroll past. onTouchEvent then shifts
 * the child by half the drag, capped at maxDistance. On release past triggerDistance, startRefresh
 * sets refreshing and calls the listener. Until setRefreshing(false) both touch handlers ignore
 * all input.
 */
package com.renrirex.vrbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 下拉刷新、上拉加载更多的容器，包住一个可滚动的子控件（ListView、GridView、ScrollView…）。
 * 子控件滚到顶再往下拉：onRefresh(firstIndex)；滚到底再往上拉：onLoad(lastIndex)。
 * 加载完由调用者 setRefreshing(false) 收起加载圈。
 */
public class SwipyRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(int index);

        void onLoad(int index);
    }

    private static final float DRAG_RATE = 0.5f;

    private OnRefreshListener listener;
    private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.BOTH;
    private SwipyRefreshLayoutDirection dragging;//正在拉的方向，null 表示没在拉
    /**
     * While true, both touch handlers return false at once, so no new pull can start.
     */
    private boolean refreshing;
    /**
     * Page number sent with onRefresh; lastIndex counts up from it with each load.
     */
    private int firstIndex = 1;
    private int lastIndex = 1;

    private View target;
    private CircleProgressBar topProgress;
    private CircleProgressBar bottomProgress;
    private final int touchSlop;
    private final int triggerDistance;//松手时超过这个距离才刷新
    /**
     * Largest translation of the content in either direction, 96 dp.
     */
    private final int maxDistance;
    private float initialY;
    /**
     * Current translation of the content: positive when pulled down, negative when pulled up.
     */
    private float offset;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 these are 112 px to trigger and 192 px at most. With DRAG_RATE the finger
        // must travel 224 px past the slop to trigger.
        triggerDistance = (int) (56 * density);
        maxDistance = (int) (96 * density);
        int size = (int) (36 * density);
        int margin = (int) (10 * density);
        topProgress = new CircleProgressBar(context);
        bottomProgress = new CircleProgressBar(context);
        LayoutParams topParams = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        topParams.topMargin = margin;
        LayoutParams bottomParams = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        bottomParams.bottomMargin = margin;
        topProgress.setVisibility(GONE);
        bottomProgress.setVisibility(GONE);
        // The spinners are added in the constructor, so content inflated from XML comes after them
        // in child order. bringToFront is called whenever one is shown so it draws above the
        // content.
        super.addView(topProgress, -1, topParams);
        super.addView(bottomProgress, -1, bottomParams);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * 第一页的页码：下拉刷新从这一页重新开始
     */
    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
        // Resetting lastIndex as well makes the next load ask for firstIndex + 1.
        this.lastIndex = firstIndex;
    }

    /**
     * true 显示顶部加载圈（不回调），false 收起加载圈并复位
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Any pull in progress is dropped, so the current gesture does not continue after this
        // call.
        dragging = null;
        if (refreshing) {
            // Shows the top spinner without moving the content or calling the listener.
            topProgress.setVisibility(VISIBLE);
            topProgress.bringToFront();
        } else {
            // Puts the content back at rest and hides both spinners.
            offset = 0;
            if (getTarget() != null) {
                getTarget().setTranslationY(0);
            }
            topProgress.setVisibility(GONE);
            bottomProgress.setVisibility(GONE);
        }
    }

    private View getTarget() {
        // Found once and cached: the first child that is neither spinner. It stays null while no
        // such child exists.
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != topProgress && child != bottomProgress) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    /**
     * 按手指移动的方向判断能否开始拉动
     */
    private void startDragIfCan(float y) {
        float dy = y - initialY;
        View child = getTarget();
        if (child == null) {
            return;
        }
        // A downward move past the slop with the child already at its top starts a top pull.
        // initialY moves by the slop so the offset grows from zero instead of jumping. Example:
        // slop 24, down at y 100, move to 130 gives dragging TOP and initialY 124, so dy is 6,
        // scaled to 3.
        if (dy > touchSlop && direction != SwipyRefreshLayoutDirection.BOTTOM && !child.canScrollVertically(-1)) {
            dragging = SwipyRefreshLayoutDirection.TOP;
            initialY += touchSlop;
        } else if (dy < -touchSlop && direction != SwipyRefreshLayoutDirection.TOP && !child.canScrollVertically(1)) {
            // Mirror case: an upward move past the slop, with the child unable to scroll further
            // down, starts a bottom pull.
            dragging = SwipyRefreshLayoutDirection.BOTTOM;
            initialY -= touchSlop;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, the child keeps every touch, even pulls at the ends.
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                dragging = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == null) {
                    startDragIfCan(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = null;
                break;
        }
        // Returning true takes the rest of the gesture away from the child and sends it to
        // onTouchEvent.
        return dragging != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                dragging = null;
                // Reached when no child took the DOWN; returning true keeps the later MOVE events
                // coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == null) {
                    startDragIfCan(ev.getY());
                }
                if (dragging != null) {
                    float dy = (ev.getY() - initialY) * DRAG_RATE;
                    if (dragging == SwipyRefreshLayoutDirection.TOP) {
                        // Clamped to 0..maxDistance, so pulling back past the start hides the
                        // spinner but keeps the TOP pull alive.
                        offset = Math.max(0, Math.min(dy, maxDistance));
                        topProgress.setVisibility(offset > 0 ? VISIBLE : GONE);
                        topProgress.bringToFront();
                    } else {
                        // Clamped to -maxDistance..0 for a pull from the bottom.
                        offset = Math.min(0, Math.max(dy, -maxDistance));
                        bottomProgress.setVisibility(offset < 0 ? VISIBLE : GONE);
                        bottomProgress.bringToFront();
                    }
                    getTarget().setTranslationY(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                SwipyRefreshLayoutDirection which = dragging;
                // Only an UP with the content moved at least triggerDistance starts a refresh;
                // CANCEL always just resets. At density 2, an offset of 120 is at least 112, so it
                // triggers.
                boolean trigger = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) >= triggerDistance;
                // Everything is reset first; startRefresh then shows the spinner and sets the
                // translation again for the chosen end.
                setRefreshing(false);
                if (which != null && trigger) {
                    startRefresh(which);
                }
                return true;
        }
        return true;
    }

    private void startRefresh(SwipyRefreshLayoutDirection which) {
        // Sets the flag that makes both touch handlers ignore input until setRefreshing(false).
        refreshing = true;
        float density = getResources().getDisplayMetrics().density;
        if (which == SwipyRefreshLayoutDirection.TOP) {
            topProgress.setVisibility(VISIBLE);
            topProgress.bringToFront();
            // Holds the content 56 dp down, the same distance as triggerDistance, while the top
            // spinner shows.
            getTarget().setTranslationY(56 * density);
            // A refresh restarts paging, so the next load after it asks for firstIndex + 1.
            lastIndex = firstIndex;
            if (listener != null) {
                listener.onRefresh(firstIndex);
            }
        } else {
            bottomProgress.setVisibility(VISIBLE);
            bottomProgress.bringToFront();
            getTarget().setTranslationY(-56 * density);
            // Each load asks for the next page, so with firstIndex 1 successive loads send 2, 3,
            // 4.
            lastIndex++;
            if (listener != null) {
                listener.onLoad(lastIndex);
            }
        }
    }
}
