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
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(com.renrirex.vrbox.R.string.loading));
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }
}
