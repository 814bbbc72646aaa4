/*
 * Turns a QQ authorization result into an app login. onComplete parses the response with Gson and
 * passes it to QQBack.setInstance, then loginQQ posts the openid along with a copy of the public
 * parameters. A non-200 login is retried once as a registration. A 200 from either call stores the
 * user, restarts the GotyeAPI session and puts the new user_uuid into the shared parameters. All
 * feedback is a short toast.
 */
package com.renrirex.vrbox.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.gotye.api.GotyeAPI;
import com.renrirex.vrbox.App;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.been.QQBack;
import com.renrirex.vrbox.been.UserBeen;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.constants.LocalManager;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.tools.Get;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ 接口回调：QQ 授权成功后用 openid 登录（/login/qq），未注册时先注册（/register/qq），
 * 然后像手机号登录一样保存用户。
 */
public class BaseUiListener implements IUiListener {

    private Context context;

    public BaseUiListener(Context context) {
        // Holds the application context, so toasts keep working even if the calling activity has
        // closed before a reply arrives.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onComplete(Object response) {
        MyLog.i(Constants.Log, "QQ:" + response);
        QQBack qqBack = new Gson().fromJson(String.valueOf(response), QQBack.class);
        // The parsed result is passed on even when it is null or reports a failure.
        QQBack.setInstance(qqBack);
        // Requires ret 0 and a non-empty openid. Anything else, including a response that parses
        // to null, shows the failure toast.
        if (qqBack != null && qqBack.ret == 0 && !TextUtils.isEmpty(qqBack.openid)) {
            loginQQ(qqBack.openid, false);
        } else {
            showToast(context.getString(R.string.login_fail));
        }
    }

    @Override
    public void onError(UiError e) {
        MyLog.i(Constants.Log, "QQ:onError " + e.errorMessage);
        showToast(context.getString(R.string.login_fail));
    }

    @Override
    public void onCancel() {
        showToast(context.getString(R.string.login_cancel));
    }

    /**
     * 登录，register 为 true 时注册；登录失败（未注册）则转去注册
     */
    private void loginQQ(final String openId, final boolean register) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.putAll(App.mapPubParam);
        String url = register ? Constants.GetQQRegister(openId) : Constants.GetQQLogin(openId);
        MyLog.i(Constants.Log, "QQLogin:" + url);
        GsonRequest<UserBeen> request = new GsonRequest<UserBeen>(Request.Method.POST, url, UserBeen.class, dataMap,
                new Response.Listener<UserBeen>() {
                    @Override
                    public void onResponse(UserBeen value) {
                        if (value.getStatus().equals("200")) {
                            saveUser(value);
                        } else if (!register) {
                            loginQQ(openId, true);
                        } else {
                            showToast(context.getString(R.string.error_message_1));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast(context.getString(R.string.error_message_2));
            }
        });
        App.requestQueues.add(request);
    }

    private void saveUser(UserBeen value) {
        Record.isChangeHeadImg = true;
        LocalManager.saveUserInfo(context, value);
        // Ends any earlier GotyeAPI session, then logs in with the uuid that Get.getUserUUID
        // returns after the new user has been stored.
        GotyeAPI.getInstance().logout();
        GotyeAPI.getInstance().login(Get.getUserUUID(context), null);
        // Later requests that copy mapPubParam carry the new user's uuid.
        App.mapPubParam.put("user_uuid", Get.getUserUUID(context));
        showToast(context.getString(R.string.login_sucess));
    }

    private void showToast(String data) {
        Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
    }
}
