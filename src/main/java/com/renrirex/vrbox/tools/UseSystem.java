/*
 * Small helpers that hide or show the soft keyboard for a given view through InputMethodManager.
 */
package com.renrirex.vrbox.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 调用系统功能（软键盘）
 */
public class UseSystem {

    /**
     * 隐藏软键盘
     */
    public static void hideSystemKeyBoard(Activity activity, View view) {
        // Hiding uses the view's window token; a null view or a missing manager does nothing.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 弹出软键盘，输入框先获得焦点
     */
    public static void showSystemKeyBoard(Activity activity, View view) {
        // Focus is requested first because showSoftInput acts on the focused view.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
