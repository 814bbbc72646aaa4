/*
 * Countdown for a verification-code button. Each tick makes the button unclickable and shows the
 * whole seconds left. On finish it shows a resend label and becomes clickable and enabled again.
 */
package com.renrirex.vrbox.tools;

import android.os.CountDownTimer;
import android.widget.Button;

public class TimeCount extends CountDownTimer {
    private Button textView;

    public TimeCount(long millisInFuture, long countDownInterval, Button textView) {
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        this.textView = textView;
    }

    @Override
    public void onFinish() {//计时完毕时触发
        textView.setText("重新发送验证");
        textView.setClickable(true);
        textView.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程显示
        textView.setClickable(false);
        // Division truncates, so 4500 ms left shows "4秒".
        textView.setText((millisUntilFinished / 1000) + "秒");

    }
}
