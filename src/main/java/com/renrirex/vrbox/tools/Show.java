/*
 * Builds and shows the login popup, a centred full-width sheet offering QQ, WeChat and
 * phone-number login, registration, and a link to the user agreement. Every action except viewing
 * the agreement first checks the agreement box, which starts ticked, and shows a toast if it is
 * cleared. While the popup is open, Get.windowGray dims the activity window. The dismiss listener
 * restores full brightness, so any dismissal, whether from a button or a touch outside, undoes the
 * dim. QQ and WeChat login hand off to the platform SDKs, and the QQ result goes to the passed
 * listener.
 */
package com.renrirex.vrbox.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrirex.vrbox.R;
import com.renrirex.vrbox.activity.PhoneNumberLoginActivity;
import com.renrirex.vrbox.activity.PhoneNumberRegisterActivity;
import com.renrirex.vrbox.activity.WebViewActivity;
import com.renrirex.vrbox.adapter.BaseUiListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class Show {

    /**
     * 显示登录窗口
     */
    public static void showPopWindowForLogin(final Activity activity, Tencent mTencent, BaseUiListener listener) {
        View view_login = View.inflate(activity, R.layout.custom_register, null);
        final PopupWindow popupWindow = new PopupWindow(view_login, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(view_login);
        // The background drawable, together with focusable, lets a touch outside or the back key
        // dismiss the popup, which also runs the dismiss listener.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //pop消失后恢复背景亮度
                Get.windowLight(activity);
            }
        });

        ImageButton ib_qq = (ImageButton) view_login.findViewById(R.id.qq);
        ImageButton ib_wechat = (ImageButton) view_login.findViewById(R.id.ib_wechat);
        RelativeLayout rl_wechat = (RelativeLayout) view_login.findViewById(R.id.rl_wechat);
        LinearLayout ll_phonenumber = (LinearLayout) view_login.findViewById(R.id.ll_phonenumber);

        // 同意用户协议
        CheckBox checkBox = (CheckBox) view_login.findViewById(R.id.checkbox);
        TextView text_user_agree = (TextView) view_login.findViewById(R.id.text_user_agree);
        TextView text_register = (TextView) view_login.findViewById(R.id.text_register);

        // The box starts ticked, so the buttons work unless the user clears it.
        checkBox.setChecked(true);

        // 查看注册协议
        text_user_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                // The "which" extra tells WebViewActivity which page to show, and this link passes
                // 1.
                intent.putExtra("which", 1);
                activity.startActivity(intent);
            }
        });

        // 注册按钮
        text_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    Intent intent = new Intent();
                    intent.putExtra("key", activity.getResources().getString(R.string.register));
                    intent.setClass(activity, PhoneNumberRegisterActivity.class);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, R.string.please_read_user_agree, Toast.LENGTH_SHORT).show();
                }
            }
        });

        //QQ登录
        ib_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    // Login starts before the popup is dismissed, and the dismissal runs the
                    // listener that restores window brightness.
                    loginToQQ(activity, mTencent, listener);
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(activity, R.string.please_read_user_agree, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 微信登录
        rl_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    // Null is passed because loginTOWX creates its own API object from the
                    // activity and the app id.
                    loginTOWX(null, activity, "YOUR_WX_APP_ID");
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(activity, R.string.please_read_user_agree, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 微信登录
        ib_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    loginTOWX(null, activity, "YOUR_WX_APP_ID");
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(activity, R.string.please_read_user_agree, Toast.LENGTH_SHORT).show();
                }
            }
        });

        //手机号码登录
        ll_phonenumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    // Dismissing first restores the window brightness before the phone login
                    // screen opens.
                    popupWindow.dismiss();
                    activity.startActivity(new Intent(activity, PhoneNumberLoginActivity.class));
                } else {
                    Toast.makeText(activity, R.string.please_read_user_agree, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The popup is shown centred and then the window is dimmed. The dismiss listener
        // registered above is what undoes the dim.
        popupWindow.showAtLocation(view_login, Gravity.CENTER, 0, 0);
        Get.windowGray(activity);
    }


    /**
     * 腾讯Tencent登录
     */
    private static void loginToQQ(Activity activity, Tencent mTencent, BaseUiListener listener) {
        //判断是否登陆过
        if (!mTencent.isSessionValid()) {
            // Login starts only when there is no valid session. With a valid session nothing
            // happens here, and this method does not call the listener.
            mTencent.login(activity, "get_user_info,get_info", listener);
        }
    }

    private static void loginTOWX(IWXAPI api, Activity activity, String WX_APP_ID) {
        // Any api passed in is replaced: a new instance is created and registered under the app id
        // before the auth request is sent.
        api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The WeChat SDK returns this state with the auth response, so a handler can match the
        // reply to this request.
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }
}
