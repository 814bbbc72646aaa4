/*
 * Keeps at most one cancelable loading dialog in a static field. show dismisses any earlier dialog
 * before creating one for the given context, and dismiss clears the field so extra calls do
 * nothing.
 */
package com.renrirex.vrbox.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局加载框：同一时间只显示一个，没有显示时 dismiss 什么也不做。
 */
public class MyProgress {

    private static ProgressDialog dialog;

    public static void show(Context context) {
        dismiss();
        // 分页的 Fragment 在挂到 Activity 之前就可能被设为可见（getActivity() 为 null），这时不显示加载框
        if (context == null) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(com.renrirex.vrbox.R.string.loading));
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                // Any exception from dismiss is only logged and the field is still cleared, so the
                // next show starts fresh.
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }
}
