/*
 * Shows the app name and version with a two-second fade-in, then runs a chain of server calls
 * before handing over to MainActivity. When the fade ends it asks for upgrade info. If an update
 * is needed a popup is shown; otherwise it asks for the current advert. The advert response
 * triggers the settings request, and a successful settings response opens MainActivity with the
 * advert URL and flag. Each step starts only from the previous step's callback. A failure in the
 * upgrade or settings step, or a network error in the advert step, only shows a toast and leaves
 * the app on the splash screen. All requests go through App.requestQueues.
 */
package com.renrirex.vrbox;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gotye.api.GotyeAPI;
import com.renrirex.vrbox.base.BaseActivity;
import com.renrirex.vrbox.been.Advertbeen;
import com.renrirex.vrbox.been.SettingBeen;
import com.renrirex.vrbox.been.UpdateBeen;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.constants.LocalManager;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.tools.Get;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.view.MyProgress;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity {

    private RelativeLayout rlSplash;
    private TextView tvVision;
    private AlphaAnimation alpha;
    private String imgUrl;
    /**
     * Set from the advert response and passed to MainActivity as the isAdvert extra together with
     * imgUrl.
     */
    private boolean IsAdvert = false;// 是否具有广告
    private GotyeAPI gotyeApi;
    /**
     * Private copy of the shared parameters, so the advert uuid added in getAdert does not end up
     * in App.mapPubParam.
     */
    private Map<String, String> dataMap = new HashMap<>();

    @Override
    protected void init() {
        // Copied before any request is built; App.onCreate has already filled mapPubParam by the
        // time an activity starts.
        dataMap.putAll(App.mapPubParam);
        Get.getWindowWidth(SplashActivity.this);
        Get.getWindowHeight(SplashActivity.this);
        setContentView(R.layout.activity_splash);
        initView();
        initData();
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setDefault() {

    }

    private void initView() {
        rlSplash = (RelativeLayout) findViewById(R.id.rl_splash);
        tvVision = (TextView) findViewById(R.id.tv_splash_vison);
    }

    private void initData() {
        try {
            // Builds text such as "AppName V1.8" from the app name resource and the installed
            // package's version name; if the lookup throws, the text is simply left unset.
            String vision = getResources().getString(R.string.app_name) + " V"
                    + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            tvVision.setText(vision);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fades from fully transparent to opaque over 2000 ms; setFillAfter keeps the final opaque
        // state instead of snapping back when the animation ends.
        alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(2000);
        alpha.setFillAfter(true);
        alpha.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The network chain starts only after the fade, so the splash is visible for at
                // least two seconds.
                getVersionData();

            }
        });
        rlSplash.startAnimation(alpha);
    }

    /**
     * 获取版本信息
     */
    private void getVersionData() {
        String url = Constants.GetAppUpGrade();
        MyLog.i(Constants.Log, "SplashActivity:" + url);
        GsonRequest<UpdateBeen> request = new GsonRequest<>(Request.Method.POST, url, UpdateBeen.class, dataMap,
                new Response.Listener<UpdateBeen>() {
                    @Override
                    public void onResponse(UpdateBeen value) {
                        MyProgress.dismiss();
                        // A 200 status with needUpate true shows the update popup, and a 200
                        // without it goes straight to the advert request. Any other status shows a
                        // toast and stops the chain here.
                        if (value.getStatus().equals("200")) {
                            if (value.getData().isNeedUpate())
                                showPopWindowForUpDate(value);
                            else
                                getAdert();
                        } else {
                            Toast.makeText(SplashActivity.this, getString(R.string.error_message_1), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // There is no retry, so after a network error the splash stays on screen.
                        Toast.makeText(SplashActivity.this, getString(R.string.error_message_2), Toast.LENGTH_SHORT)
                                .show();
                    }
                });
        App.requestQueues.add(request);
    }

    /**
     * 获取广告信息
     */
    private void getAdert() {
        // Sends the uuid saved from the previous advert response, which is stored by
        // saveAdvertUuid below.
        dataMap.put("uuid", LocalManager.getAdertUuid(SplashActivity.this));
        String url = Constants.GetAdvertURL();
        MyLog.i(Constants.Log, "SplashActivity:" + url);
        GsonRequest<Advertbeen> request = new GsonRequest<>(Request.Method.POST, url, Advertbeen.class, dataMap,
                new Response.Listener<Advertbeen>() {
                    @Override
                    public void onResponse(Advertbeen value) {
                        MyProgress.dismiss();
                        // This is started before the status is checked, so settings are fetched
                        // even when the advert status is not 200. Volley delivers responses on the
                        // main thread, so the settings callback cannot run until this one returns.
                        // As a result, IsAdvert and imgUrl are already set when jumpToMainActivity
                        // reads them.
                        getSettingData();

                        if (value.getStatus().equals("200")) {
                            // Only the first advert in the list is used: its uuid is saved for the
                            // next request and its URL is passed on. A null or empty list means
                            // there is no advert.
                            if (value.getData() != null && value.getData().size() > 0) {
                                LocalManager.saveAdvertUuid(SplashActivity.this, value.getData().get(0).getUuid());
                                imgUrl = value.getData().get(0).getAdUrl();
                                IsAdvert = true;
                            } else {
                                IsAdvert = false;
                            }
                        } else {
                            IsAdvert = false;
                            Toast.makeText(SplashActivity.this, getString(R.string.error_message_1), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Unlike a non-200 status, a network error does not request settings, so
                // MainActivity is not opened.
                IsAdvert = false;
                Toast.makeText(SplashActivity.this, getString(R.string.error_message_2), Toast.LENGTH_SHORT)
                        .show();
            }
        });
        App.requestQueues.add(request);
    }

    /**
     * 获取设置信息
     */
    private void getSettingData() {
        String urls = Constants.GetSetting();
        MyLog.i(Constants.Log, "SplashActivity:" + urls);
        // Posts the shared map directly, without the advert uuid that dataMap carries.
        GsonRequest<SettingBeen> request = new GsonRequest<>(Request.Method.POST, urls, SettingBeen.class, App.mapPubParam,
                new Response.Listener<SettingBeen>() {
                    @Override
                    public void onResponse(SettingBeen value) {
                        MyProgress.dismiss();
                        if (value.getStatus().equals("200")) {
                            // startActivity and finish do not run the next activity synchronously,
                            // so Record.isEnableApp is assigned before any MainActivity code runs.
                            jumpToMainActivity();
                            Record.isEnableApp = value.getData().isIsEnableApp();
                        } else {
                            Toast.makeText(SplashActivity.this, getString(R.string.error_message_1), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(SplashActivity.this, getString(R.string.error_message_2), Toast.LENGTH_SHORT)
                        .show();
            }
        });
        App.requestQueues.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Passes imgUrl (null when no advert was found) and IsAdvert as extras, then finishes so that
     * Back from MainActivity does not return to the splash.
     */
    protected void jumpToMainActivity() {
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, MainActivity.class);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("isAdvert", IsAdvert);
        startActivity(intent);
        finish();
    }

    /**
     * Dialog form of the update prompt, with the same title, content and update-type handling as
     * showPopWindowForUpDate; here the update-now button only logs.
     */
    private void showUpdateDialog(final UpdateBeen value) {
        View view_update = View.inflate(SplashActivity.this, R.layout.dialog_update, null);
        final Dialog mDialog = new Dialog(SplashActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view_update);

        TextView text_title = (TextView) view_update.findViewById(R.id.text_title);
        TextView text_content = (TextView) view_update.findViewById(R.id.text_content);
        TextView text_update_later = (TextView) view_update.findViewById(R.id.text_update_later);
        TextView text_update_now = (TextView) view_update.findViewById(R.id.text_update_now);
        TextView text_divide = (TextView) view_update.findViewById(R.id.text_divide);

        text_title.setText(value.getData().getAlertTitle());
        text_content.setText(value.getData().getAlertContext());
        // Type 1 hides the later button and its divider, which leaves no way past the prompt;
        // other types keep both.
        switch (value.getData().getUpateType()) {
            case 1:// 强制更新 不显示取消按钮
                text_divide.setVisibility(View.GONE);
                text_update_later.setVisibility(View.GONE);
                break;
        }
        text_update_later.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.i(Constants.Log, "later");
                // Choosing later resumes the chain at the advert request.
                getAdert();
                mDialog.dismiss();
            }
        });

        text_update_now.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.i(Constants.Log, "now");
            }
        });
        mDialog.show();
    }

    public void showPopWindowForUpDate(final UpdateBeen value) {
        View view_update = View.inflate(SplashActivity.this, R.layout.dialog_update, null);
        // Width is 270 dp converted to pixels, and the height wraps the content.
        final PopupWindow popupWindow = new PopupWindow(view_update, Get.dip2px(SplashActivity.this, 270), LayoutParams.WRAP_CONTENT);
        // The popup is not focusable and is not dismissed by outside touches, so only the later
        // button closes it, and that button is hidden for type 1.
        popupWindow.setFocusable(false);
        popupWindow.setContentView(view_update);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        // Undoes the dimming that windowGray applies before the popup is shown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Get.windowLight(SplashActivity.this);
            }
        });

        TextView text_title = (TextView) view_update.findViewById(R.id.text_title);
        TextView text_content = (TextView) view_update.findViewById(R.id.text_content);
        TextView text_update_later = (TextView) view_update.findViewById(R.id.text_update_later);
        TextView text_update_now = (TextView) view_update.findViewById(R.id.text_update_now);
        TextView text_divide = (TextView) view_update.findViewById(R.id.text_divide);

        text_title.setText(value.getData().getAlertTitle());
        text_content.setText(value.getData().getAlertContext());
        switch (value.getData().getUpateType()) {
            case 1:// 强制更新 不显示取消按钮
                text_divide.setVisibility(View.GONE);
                text_update_later.setVisibility(View.GONE);
                break;
        }
        text_update_later.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.i(Constants.Log, "later");
                // Requests the advert before dismissing; the dismiss listener then restores the
                // window brightness.
                getAdert();
                popupWindow.dismiss();
            }
        });

        text_update_now.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store page for this package. The popup is not dismissed, so it is
                // still there when the user returns, or when no store is installed.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // Dims the window first; it is brightened again only through the dismiss listener.
        Get.windowGray(SplashActivity.this);
        popupWindow.setAnimationStyle(R.style.gradually);
        popupWindow.showAtLocation(view_update, Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the first Back press, so the splash and its request chain cannot be left with
        // Back; repeats of a held key fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
