/*
 * Lets the user set a new password by typing it twice and sending it to a server. A tap on the
 * confirm area at the top right checks both fields, shaking them and showing a toast on failure.
 * Only input that passes every check reaches modifyPasswd. That method adds the password to a map
 * that already holds the app's shared public parameters and posts the map through the app-wide
 * Volley queue, then reports the outcome with a toast. The back area at the top left closes the
 * screen.
 */
package com.renrirex.vrbox.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrirex.vrbox.App;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.been.ShareResult;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.view.MyProgress;

import java.util.HashMap;
import java.util.Map;

public class ModifyPasswdActivity extends Activity {

    private EditText et_input_passwd, et_sure_passwd;
    private TextView top_center, top_right_text;
    private LinearLayout top_left;
    private RelativeLayout top_right;
    /**
     * Holds the POST parameters: it is seeded once in onCreate and gets a "passwd" entry on each
     * submit.
     */
    private Map<String, String> dataMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the shared parameters before any submit, so every request carries them alongside
        // the password.
        dataMap.putAll(App.mapPubParam);

        setContentView(R.layout.activity_modifypasswd);
        initViews();
    }

    private void initViews() {
        top_center = (TextView) findViewById(R.id.top_center);
        top_left = (LinearLayout) findViewById(R.id.top_left);
        top_right = (RelativeLayout) findViewById(R.id.top_right_layout);
        top_right_text = (TextView) findViewById(R.id.top_right_text);

        et_input_passwd = (EditText) findViewById(R.id.et_input_passwd);
        et_sure_passwd = (EditText) findViewById(R.id.et_sure_passwd);

        top_center.setText(getString(R.string.change_pwd));
        top_right_text.setText(getString(R.string.sure));
        initListener();
    }

    private void initListener() {
        top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty checks only shake and do not return. An empty field has length 0, so
                // the length check below also rejects it, shakes it again and shows the toast.
                if (TextUtils.isEmpty(et_input_passwd.getText().toString())) {
                    slightShake(et_input_passwd);
                }
                if (TextUtils.isEmpty(et_sure_passwd.getText().toString())) {
                    slightShake(et_sure_passwd);
                }
                // Accepts 6 to 20 characters inclusive, so 5 characters are rejected and 20 are
                // accepted. Each failing check returns, so at most one toast appears per tap.
                if ((et_input_passwd.getText().toString().length() < 6) || (et_input_passwd.getText().toString().length() > 20)) {
                    slightShake(et_input_passwd);
                    showToast("密码不得小于六位，不得大于20位");
                    return;
                }if ((et_sure_passwd.getText().toString().length() < 6) || (et_sure_passwd.getText().toString().length() > 20)) {
                    slightShake(et_sure_passwd);
                    showToast("密码不得小于六位，不得大于20位");
                    return;
                }
                // The match is tested only after both lengths pass. A mismatch shakes both fields.
                if (!et_input_passwd.getText().toString().equals(et_sure_passwd.getText().toString())) {
                    slightShake(et_input_passwd);
                    slightShake(et_sure_passwd);
                    showToast("密码不一致");
                    return;
                }

                modifyPasswd(et_input_passwd.getText().toString());

            }
        });

        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void modifyPasswd(String passwd) {
        // put replaces any earlier value, so a retry sends only the latest password.
        dataMap.put("passwd", passwd);
        final String url = Constants.GetMODIFYPASSWD();
        MyLog.i(Constants.Log, "HistoryActivity:" + url);

        GsonRequest<ShareResult> mGsonRequest = new GsonRequest<ShareResult>(Request.Method.POST, url, ShareResult.class, dataMap,
                new Response.Listener<ShareResult>() {
                    @Override
                    public void onResponse(ShareResult response) {
                        MyProgress.dismiss();
                        // The status is compared as the string "200". Any other status shows the
                        // generic error message.
                        if (response.getStatus().equals("200")) {
                            showToast("密码修改成功！");
                        } else {
                            showToast(getString(R.string.error_message_1));
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and parse failures arrive here instead of in onResponse.
                MyProgress.dismiss();
                showToast(getString(R.string.error_message_2));
            }
        });
        // The request runs asynchronously, and Volley delivers both callbacks on the main thread.
        App.requestQueues.add(mGsonRequest);
    }

    private void showToast(String data) {
        Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
    }

    private void slightShake(View v) {
        // A null view is skipped, so the animation is never started on it.
        if (v != null) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.slight_horizontal_shake);
            v.startAnimation(shake);
        }
    }

}
