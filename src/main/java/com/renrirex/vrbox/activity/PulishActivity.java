/*
 * Lets the user publish a shared link: they enter a title and an optional URL, pick one category
 * in each tag group, and the fields are posted to the share-item endpoint. The tag request's body
 * is dataMap while it holds only a copy of App.mapPubParam. refreshTagView then adds one default
 * category code per tag group, and CheckBoxTrue overwrites it on clicks. subData adds the text and
 * profile fields just before the publish POST. Only a non-empty title is needed to submit.
 */
package com.renrirex.vrbox.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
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
import com.renrirex.vrbox.been.ShareTagBeen;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.tools.Get;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.UseSystem;
import com.renrirex.vrbox.utils.SharedPreferenceUtils;
import com.renrirex.vrbox.view.FlowLayout;
import com.renrirex.vrbox.view.MyProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享链接页
 */
public class PulishActivity extends BaseActivity {

    private LinearLayout layout;
    private LinearLayout layout_top_left;
    private TextView text_top_center;
    private RelativeLayout top_right_layout;
    private TextView top_right_text;
    private EditText edit_title;
    private EditText edit_url;

    /**
     * Body of both POST requests: public parameters, then tag code to selected category code, then
     * content, url, nickName, avatar and title.
     */
    private Map<String, String> dataMap = new HashMap<>();
    /**
     * Null until the tag request succeeds; refreshTagView reads it only from that success
     * callback.
     */
    private List<ShareTagBeen.DataBean> tagData;


    @Override
    protected void init() {
        // Copied before getTagData so the tag request already carries the public parameters.
        dataMap.putAll(App.mapPubParam);
        setContentView(R.layout.activity_pulish);
        getTagData();
    }

    @Override
    protected void findView() {
        layout = (LinearLayout) findViewById(R.id.layout);
        layout_top_left = (LinearLayout) findViewById(R.id.top_left);
        text_top_center = (TextView) findViewById(R.id.top_center);
        top_right_layout = (RelativeLayout) findViewById(R.id.top_right_layout);
        top_right_text = (TextView) findViewById(R.id.top_right_text);
        edit_title = (EditText) findViewById(R.id.edit_title);
        edit_url = (EditText) findViewById(R.id.edit_url);
    }

    @Override
    protected void setDefault() {
        top_right_text.setText(getString(R.string.sub));
        top_right_text.setTextColor(getResources().getColor(R.color.progress_down));

        text_top_center.setText(getString(R.string.pub_url));
    }

    @Override
    protected void setListener() {
        layout_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        top_right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckInfo();
            }
        });
    }

    /**
     * Only the title is required; an empty URL field is still submitted.
     */
    private void CheckInfo() {
        if (TextUtils.isEmpty(edit_title.getText().toString())) {
            showTip(getString(R.string.hint_write_title));
        } else {
            subData();
        }
    }

    private void subData() {
        // The same title text is sent under both "content" and "title".
        dataMap.put("content", edit_title.getText().toString());
        String shareUrl = "";
        // An empty field yields "" so the "url" key is still present in the body.
        if (!TextUtils.isEmpty(edit_url.getText())) {
            shareUrl = edit_url.getText().toString();
        }
        dataMap.put("url", shareUrl);
        // Profile values come from shared preferences, with "" when nothing is stored.
        dataMap.put("nickName", SharedPreferenceUtils.getValue(this, "nickName", ""));
        dataMap.put("avatar", SharedPreferenceUtils.getValue(this, "avatar", ""));
        dataMap.put("title", edit_title.getText().toString());
        // The progress dialog is dismissed in both the success and the error callback.
        MyProgress.show(this);
        String url = Constants.GetShareItemAdd();
        MyLog.i(Constants.Log, "Publish:" + url);
        MyLog.i(Constants.Log, "Publish:" + dataMap.toString());
        GsonRequest<ShareResult> request = new GsonRequest<>(Request.Method.POST, url, ShareResult.class,
                dataMap, new Response.Listener<ShareResult>() {
            @Override
            public void onResponse(ShareResult value) {
                MyProgress.dismiss();
                // Status is compared as the string "200"; any other value keeps the screen open so
                // the user can retry.
                if (value.getStatus().equals("200")) {
                    showTip(getString(R.string.share_success));
                    finish();
                    UseSystem.hideSystemKeyBoard(PulishActivity.this, edit_title);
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
        // Queued on the app-wide Volley queue; the callbacks run later, so this method returns
        // before any result.
        App.requestQueues.add(request);
    }

    private void getTagData() {
        MyProgress.show(this);
        String url = Constants.GetShareTag();
        MyLog.i(Constants.Log, "PulishActivity:" + url);
        // At this point dataMap holds only the public parameters, because the tag defaults and
        // text fields are added afterwards.
        GsonRequest<ShareTagBeen> request = new GsonRequest<>(Request.Method.POST, url, ShareTagBeen.class,
                dataMap, new Response.Listener<ShareTagBeen>() {
            @Override
            public void onResponse(ShareTagBeen value) {
                MyProgress.dismiss();
                if (value.getStatus().equals("200")) {
                    tagData = value.getData();
                    refreshTagView();
                } else {
                    showTip(getString(R.string.error_message_1));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showTip(getString(R.string.error_message_2));
                MyProgress.dismiss();
            }
        });
        App.requestQueues.add(request);
    }

    private void refreshTagView() {

        // Each usable tag group appends a title view and a FlowLayout of check boxes to layout, in
        // the order the server returned them.
        for (ShareTagBeen.DataBean item : tagData) {
            // Groups with no subcategories are skipped, so get(0) below always has an element.
            if (item == null || item.getSubCategory() == null || !(item.getSubCategory().size() > 0)) {
                continue;
            }
            // The first subcategory is the default selection. For example, a group with codes A
            // and B starts as tagCode to A, so submitting without a click sends A.
            dataMap.put(item.getTagCode(), item.getSubCategory().get(0).getCategoryCode());
            TextView viewTitle = (TextView) View.inflate(this, R.layout.tag_title, null);
            LinearLayout.LayoutParams viewTitleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            viewTitleLayoutParams.setMargins(0, Get.dip2px(this, 10), 0, Get.dip2px(this, 10));
            viewTitle.setLayoutParams(viewTitleLayoutParams);
            viewTitle.setText(item.getTagName());
            layout.addView(viewTitle);

            FlowLayout flowLayout = new FlowLayout(PulishActivity.this);
            LinearLayout.LayoutParams flowLayoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            flowLayout.setLayoutParams(flowLayoutLayoutParams);
            flowLayout.setHorizontalSpacing(Get.dip2px(this, 10));
            flowLayout.setVerticalSpacing(Get.dip2px(this, 10));

            // One list per group, captured by that group's listeners, so a click clears only boxes
            // in the same group.
            final List<CheckBox> checkBoxes = new ArrayList<>();

            for (final ShareTagBeen.DataBean.SubCategoryBean tags : item.getSubCategory()) {
                final CheckBox checkBox = (CheckBox) View.inflate(PulishActivity.this, R.layout.tag_checkbox, null);
                // The tag code stored on the view tells CheckBoxTrue which dataMap key to
                // overwrite.
                checkBox.setTag(item.getTagCode());
                checkBox.setText(tags.getCategoryName());//设置文字

                // Compares against the default stored at the top of this loop, so on first build
                // the first subcategory's box starts checked and white.
                if (dataMap.get(item.getTagCode()).endsWith(tags.getCategoryCode())) {
                    checkBox.setChecked(true);
                    checkBox.setTextColor(getResources().getColor(R.color.white));
                }

                checkBoxes.add(checkBox);

                // A CheckBox toggles itself before onClick runs, so clicking the already-selected
                // box would uncheck it; CheckBoxTrue checks it again, keeping exactly one
                // selected.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBoxTrue(checkBoxes, checkBox, tags.getCategoryCode());
                    }
                });
                flowLayout.addView(checkBox);
            }
            layout.addView(flowLayout);
        }
    }

    /**
     * Radio-style selection: every box in the group is cleared and recolored, then the clicked one
     * is checked. Its category code replaces the group's entry in dataMap.
     */
    private void CheckBoxTrue(List<CheckBox> checkBoxes, CheckBox checkBox, String categoryCode) {
        for (CheckBox item : checkBoxes) {
            item.setChecked(false);
            // progress_down is the unselected text colour, matching the submit label set in
            // setDefault.
            item.setTextColor(getResources().getColor(R.color.progress_down));
        }
        checkBox.setChecked(true);
        checkBox.setTextColor(getResources().getColor(R.color.white));
        // The key comes from the tag set at inflation, so only this group's entry changes before
        // the next submit.
        dataMap.put(checkBox.getTag().toString(), categoryCode);
        MyLog.i(Constants.Log, dataMap.toString());
    }

}
