/*
 * Clears the callback of an ImageView's current drawable so the drawable no longer refers back to
 * the view. An ImageView with no drawable is left untouched.
 */
package com.renrirex.vrbox.tools;

import android.widget.ImageView;

public class Recycle {
    /******************************************************************
     *  Recycle都是负责释放无用的资源
     *****************************************************************/
    public static void ImageDrawable(ImageView view) {
        if (view.getDrawable() != null) {
            view.getDrawable().setCallback(null);
        }
    }
}
