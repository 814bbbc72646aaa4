/*
 * Lets the user type a text and post it either as general feedback or as a report on the current
 * video, chosen by the "which" extra. init reads the extras and copies the app's shared parameters
 * into dataMap. The submit handler adds content and contact fields, plus the defendant type and
 * uuid for a report. subData then posts the map and closes the screen on status 200.
 */
package com.renrirex.vrbox.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrirex.vrbox.App;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.base.BaseActivity;
import com.renrirex.vrbox.been.ShareResult;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.tools.UseSystem;
import com.renrirex.vrbox.utils.SharedPreferenceUtils;
import com.renrirex.vrbox.view.MyProgress;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity {
    private TextView top_center, top_right_text, text_nb;
    private LinearLayout top_left;
    private TextView edit_content;
    private RelativeLayout top_right;
    /**
     * which picks feedback (1) or report (2) for both the title and the submit URL; reportType is
     * sent as defendantType, on reports only.
     */
    private int which, reportType;
    private Map<String, String> dataMap = new HashMap<>();

    @Override
    protected void init() {
        dataMap.putAll(App.mapPubParam);
        // Both extras default to 1, so a launch without extras opens the feedback form.
        reportType = getIntent().getIntExtra("reportType", 1);
        which = getIntent().getIntExtra("which", 1);
        setContentView(R.layout.activity_feed_back);
    }

    @Override
    protected void findView() {
        edit_content = (EditText) findViewById(R.id.edit_content);
        top_center = (TextView) findViewById(R.id.top_center);
        top_left = (LinearLayout) findViewById(R.id.top_left);
        top_right = (RelativeLayout) findViewById(R.id.top_right_layout);
        top_right_text = (TextView) findViewById(R.id.top_right_text);
        text_nb = (TextView) findViewById(R.id.text_nb);
    }

    @Override
    protected void setDefault() {
        text_nb.setText("0");
        top_right_text.setText(getString(R.string.sub));
        top_right_text.setTextColor(getResources().getColor(R.color.progress_down));
        // A which value other than 1 or 2 leaves the title unset, and the submit handler then
        // sends no request.
        switch (which) {
            case 1:
                top_center.setText(getString(R.string.talking_fun));
                break;
            case 2:
                top_center.setText(getString(R.string.report));
                break;
        }
    }

    @Override
    protected void setListener() {
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the length of the whole text after every edit, so typing a 12-character
                // message shows 12.
                text_nb.setText(String.valueOf(edit_content.getText().toString().length()));
            }
        });
        top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty text only shows a prompt, and no request is made.
                if (TextUtils.isEmpty(edit_content.getText().toString())) {
                    showTip(getString(R.string.please_input));
                } else {
                    switch (which) {
                        case 1: //反馈
                            dataMap.put("content", edit_content.getText().toString());
                            // Contact is the value stored in preferences under phoneNum, with an
                            // empty string as the default.
                            dataMap.put("contact", SharedPreferenceUtils.getValue(FeedBackActivity.this, "phoneNum", ""));
                            MyLog.i(Constants.Log, "dataMap:" + dataMap.toString());
                            subData(Constants.GetFeedback());
                            break;
                        case 2: //举报
                            dataMap.put("content", edit_content.getText().toString());
                            dataMap.put("contact", SharedPreferenceUtils.getValue(FeedBackActivity.this, "phoneNum", ""));
                            dataMap.put("defendantType", String.valueOf(reportType));
                            // The reported item is the video uuid last stored in the shared Record
                            // field, for example by a row click in the collection list.
                            dataMap.put("defendantUuid", Record.videoUuid);
                            MyLog.i(Constants.Log, "dataMap:" + dataMap.toString());
                            subData(Constants.GetReport());
                            break;
                    }
                }
            }
        });
    }

    /**
     * Shows the progress dialog and posts dataMap to the given URL. On status 200 it confirms,
     * hides the keyboard and closes. Any other status or a network error dismisses the dialog and
     * shows a message, leaving the text in place for another try.
     */
    private void subData(String path) {
        MyProgress.show(this);
        MyLog.i(Constants.Log, "FeedBack:" + path);
        GsonRequest<ShareResult> request = new GsonRequest<>(Request.Method.POST, path, ShareResult.class, dataMap, new Response.Listener<ShareResult>() {
            @Override
            public void onResponse(ShareResult shareResult) {
                MyProgress.dismiss();
                if (shareResult.getStatus().equals("200")) {
                    showTip(getString(R.string.feedback_success));
                    UseSystem.hideSystemKeyBoard(FeedBackActivity.this, edit_content);
                    finish();
                } else {
                    showTip(getString(R.string.error_message_1));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyProgress.dismiss();
                showTip(getString(R.string.error_message_2));
            }
        });
        App.requestQueues.add(request);
    }

}
