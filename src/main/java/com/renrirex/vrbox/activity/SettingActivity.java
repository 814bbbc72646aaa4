/*
 * Runs the settings screen: it shows the on-disk cache size and clears it, hides the account-only
 * rows while logged out, logs the user out, and checks for an app update. The cache label is
 * itself the record of whether the cache is empty, since the clear handler reads its text back.
 * Logout and the update check share App.mapPubParam, which is copied into dataMap and sent as the
 * update request's POST body. A successful check that reports an update opens a centred popup over
 * a dimmed window, and dismissing it restores the window.
 */
package com.renrirex.vrbox.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gotye.api.GotyeAPI;
import com.renrirex.vrbox.App;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.base.BaseActivity;
import com.renrirex.vrbox.been.UpdateBeen;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.constants.LocalManager;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.tools.Get;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.utils.DataClearCacheUtil;
import com.renrirex.vrbox.view.MyProgress;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity {
    /**
     * TODO 设置界面
     */

    private LinearLayout layout_user_check_update, layout_change_pwd, layout_clear_memory, divide_line, layout_talking_fun,layout_user_agreement, top_left;
    /**
     * text_memory_size is read back by the clear-cache handler, so whatever text it holds decides
     * whether a clear actually runs.
     */
    private TextView text_memory_size, text_exit_login;

    /**
     * Filled in init() and again before each update check, whose body it is, so later edits to
     * App.mapPubParam, such as logout blanking user_uuid, reach it.
     */
    private Map<String, String> dataMap = new HashMap<>();

    @Override
    protected void init() {
        dataMap.putAll(App.mapPubParam);
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void findView() {
        // These lookups only work once init has set activity_setting as the content view, since
        // findViewById searches the current layout.
        layout_user_check_update = (LinearLayout) findViewById(R.id.layout_user_check_update);
        layout_change_pwd = (LinearLayout) findViewById(R.id.layout_change_pwd);
        layout_clear_memory = (LinearLayout) findViewById(R.id.layout_clear_memory);
        divide_line = (LinearLayout) findViewById(R.id.divide_line);
        layout_talking_fun = (LinearLayout) findViewById(R.id.layout_talking_fun);
        layout_user_agreement = (LinearLayout) findViewById(R.id.layout_user_agreement);
        top_left = (LinearLayout) findViewById(R.id.top_left);
        text_memory_size = (TextView) findViewById(R.id.text_memory_size);
        text_exit_login = (TextView) findViewById(R.id.text_exit_login);
    }

    @Override
    protected void setDefault() {
        // Visibility is set before the cache size is read, so the login-only rows are right even
        // when the size lookup throws.
        changeView();
        // If getTotalCacheSize throws, the label keeps its layout text, and the clear handler then
        // treats the cache as non-empty and clears it.
        try {
            String size = DataClearCacheUtil.getTotalCacheSize(this);
            text_memory_size.setText(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The four views are toggled together: the logout text, the password and feedback rows, and
     * their divider are shown only while Get.isLogin is true. It is called again after logout to
     * hide them without reopening the screen.
     */
    private void changeView() {
        if (Get.isLogin(this)) {
            text_exit_login.setVisibility(View.VISIBLE);
            layout_change_pwd.setVisibility(View.VISIBLE);
            layout_talking_fun.setVisibility(View.VISIBLE);
            divide_line.setVisibility(View.VISIBLE);
        } else {
            text_exit_login.setVisibility(View.GONE);
            layout_change_pwd.setVisibility(View.GONE);
            layout_talking_fun.setVisibility(View.GONE);
            divide_line.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_change_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, ModifyPasswdActivity.class));
            }
        });
        layout_clear_memory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact text "0.0Byte" counts as empty. For example, after one clear the
                // label reads "0.0Byte", so a second tap only shows memory_have_clear.
                String no_size = "0.0Byte";
                String currentCacheSize = text_memory_size.getText().toString();
                if (no_size.equals(currentCacheSize)) {
                    showTip(getString(R.string.memory_have_clear));
                } else {
                    DataClearCacheUtil.clearAllCache(SettingActivity.this);
                    showTip(getString(R.string.clear_finish));
                    // The label is set to the empty marker directly rather than measured again,
                    // which keeps the second-tap check above working.
                    text_memory_size.setText("0.0Byte");
                }
            }
        });
        layout_talking_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, FeedBackActivity.class);
                // The feedback and agreement screens are both opened with which=1.
                intent.putExtra("which", 1);
                startActivity(intent);
            }
        });
        text_exit_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout clears stored user info and flags the head image as changed. It blanks
                // user_uuid in the shared public params so the next update check sends an empty
                // uuid. The chat session is then swapped, and changeView hides the login-only
                // rows.
                LocalManager.clearUserInfo(SettingActivity.this);
                Record.isChangeHeadImg = true;
                App.mapPubParam.put("user_uuid", "");
                GotyeAPI.getInstance().logout();
                // The chat client is logged in again under a random number turned into text, such
                // as "0.7314...", so it keeps a session without the old account.
                GotyeAPI.getInstance().login(String.valueOf(Math.random()), null);
                showTip(getString(R.string.exit_login_success));
                changeView();
            }
        });
        layout_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                intent.putExtra("which", 1);
                startActivity(intent);
            }
        });
        layout_user_check_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVersionData();
            }
        });
    }

    private void getVersionData() {
        // The map is refilled here so it picks up changes such as a blanked user_uuid. putAll only
        // adds or overwrites, so a key removed from App.mapPubParam would keep its old value.
        dataMap.putAll(App.mapPubParam);
        String url = Constants.GetAppUpGrade();
        MyLog.i(Constants.Log, "SplashActivity:" + url);
        // POSTs dataMap to the upgrade URL and parses the reply into UpdateBeen. A reply with
        // status "200" either opens the popup or reports have_newest. Any other status shows
        // error_message_1, and a Volley error shows error_message_2.
        GsonRequest<UpdateBeen> request = new GsonRequest<UpdateBeen>(Request.Method.POST, url, UpdateBeen.class, dataMap, new Response.Listener<UpdateBeen>() {
            @Override
            public void onResponse(UpdateBeen value) {
                MyProgress.dismiss();
                if (value.getStatus().equals("200")) {
                    if (value.getData().isNeedUpate()) {
                        showPopWindowForUpDate(value);
                    } else {
                        showTip(getString(R.string.have_newest));
                    }
                } else {
                    showTip(getString(R.string.error_message_1));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showTip(getString(R.string.error_message_2));
            }
        });
        // Adding the request only queues it. The listeners run later, when the response arrives.
        App.requestQueues.add(request);
    }

    public void showPopWindowForUpDate(UpdateBeen value) {
        View view_update = View.inflate(this, R.layout.dialog_update, null);
        // The popup is 270dp wide, converted to pixels for this screen, and as tall as its
        // content.
        final PopupWindow popupWindow = new PopupWindow(view_update, Get.dip2px(this, 270), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setContentView(view_update);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        // Dismissing the popup undoes the windowGray dimming applied just before it is shown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Get.windowLight(SettingActivity.this);
            }
        });
        TextView text_title = (TextView) view_update.findViewById(R.id.text_title);
        TextView text_content = (TextView) view_update.findViewById(R.id.text_content);
        TextView text_update_later = (TextView) view_update.findViewById(R.id.text_update_later);
        TextView text_update_now = (TextView) view_update.findViewById(R.id.text_update_now);
        TextView text_divide = (TextView) view_update.findViewById(R.id.text_divide);
        text_title.setText(value.getData().getAlertTitle());
        text_content.setText(value.getData().getAlertContext());
        // Update type 1 hides the "later" button and its divider, leaving only "update now". Any
        // other value keeps both buttons.
        switch (value.getData().getUpateType()) {
            case 1:
                text_divide.setVisibility(View.GONE);
                text_update_later.setVisibility(View.GONE);
                break;
        }
        text_update_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.i(Constants.Log, "later");
                popupWindow.dismiss();
            }
        });
        text_update_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this package's store listing. The popup stays open behind it, or when no
                // store is installed.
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
        // The window is dimmed before the popup appears, and onDismiss brightens it again.
        Get.windowGray(this);
        popupWindow.setAnimationStyle(R.style.gradually);
        // The popup is centred on screen with no offset and uses the gradually animation style.
        popupWindow.showAtLocation(view_update, Gravity.CENTER, 0, 0);
    }
}
