/*
 * Popup window whose content is inflated from the layout resource passed in, sized to wrap that
 * content, and made focusable and touchable. The constructor does all setup, and the inflated root
 * in rooteView lets callers look up and wire child views before showing it.
 */
package com.renrirex.vrbox.popupwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class SelectPicture extends PopupWindow {

    private Activity activity;
    private int resourceId;
    public View rooteView;

    public SelectPicture(Activity activity, int resourceId){
        this.activity = activity;
        this.resourceId = resourceId;
        rooteView = initView(activity, resourceId);
    }

    private View initView(Activity activity, int resourceId) {
        View view = LayoutInflater.from(activity).inflate(resourceId, null);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A background drawable is set so a touch outside the popup can dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        return view;
    }
}
