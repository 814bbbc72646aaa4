/*
 * A ScrollView that stretches the first child of its content container while the user drags down
 * from the very top. It stretches by setting that child's layout height, and sets it back to the
 * recorded height on UP, on CANCEL, or when the drag reverses upward. zooming, startY and
 * zoomHeight carry the zoom across the events of one gesture. Scroll offsets are forwarded to an
 * optional listener.
 */
package com.renrirex.vrbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 顶部图片可下拉放大的 ScrollView：在顶部往下拉时，内容里的第一个控件（头图）跟着变高，
 * 松手后恢复。滚动时通过 ScrollViewListener 通知（用来渐变标题栏）。
 */
public class DragZoomScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(DragZoomScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private static final float DRAG_RATE = 0.5f;

    private ScrollViewListener scrollViewListener;
    private View zoomView;
    private int zoomHeight;//头图原来的高度
    /**
     * Finger y when the zoom began; every stretch distance is measured from here.
     */
    private float startY;
    /**
     * True from the first MOVE taken at scroll position 0 until the next UP, CANCEL or upward
     * reversal.
     */
    private boolean zooming;

    public DragZoomScrollView(Context context) {
        super(context);
    }

    public DragZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The header is looked up lazily on the first touch because the content may not exist at
        // construction. Once found it stays cached, so a later change of the first content child
        // is not picked up.
        if (zoomView == null && getChildCount() > 0 && getChildAt(0) instanceof ViewGroup
                && ((ViewGroup) getChildAt(0)).getChildCount() > 0) {
            zoomView = ((ViewGroup) getChildAt(0)).getChildAt(0);
        }
        if (zoomView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!zooming) {
                    // A zoom may only begin when the content sits at its top; otherwise the MOVE
                    // is passed on as a normal scroll.
                    if (getScrollY() != 0) {
                        break;
                    }
                    zooming = true;
                    startY = ev.getY();
                    zoomHeight = zoomView.getHeight();
                }
                // Half the finger travel becomes extra height, so a 120 px drag adds 60 px.
                int distance = (int) ((ev.getY() - startY) * DRAG_RATE);
                if (distance < 0) {
                    // 往上推：交给 ScrollView 正常滚动
                    zooming = false;
                    setZoom(zoomHeight);
                    break;
                }
                setZoom(zoomHeight + distance);
                // Consuming the MOVE stops the ScrollView from also scrolling while the header
                // grows.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (zooming) {
                    // The recorded height is applied at once, with no animation, so the header
                    // snaps back.
                    zooming = false;
                    setZoom(zoomHeight);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setZoom(int height) {
        // A zero height means the header had not been laid out when the zoom began, and resizing
        // from it would collapse the header.
        if (zoomHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = zoomView.getLayoutParams();
        params.height = height;
        zoomView.setLayoutParams(params);
    }
}
