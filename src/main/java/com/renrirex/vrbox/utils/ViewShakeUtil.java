/*
 * Plays a slight horizontal back-and-forth shake, defined in an app animation resource, on a given
 * view.
 */
package com.renrirex.vrbox.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renrirex.vrbox.R;

/**
 * 控件轻微抖动效果工具
 *
 */
public class ViewShakeUtil {
	
	/**
	 * 在传入的控件上实现轻微水平方向前后抖动
	 * 
	 * @param v				View控件
	 * @param context	应用Context
	 */
	public static void slightShake(View v, Context context){
		// A null view is skipped, so callers need no check.
		if(v != null) {
			Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.slight_horizontal_shake);
			// Replaces any animation already running on the view.
			v.startAnimation(shakeAnimation);
		}
	}
}
