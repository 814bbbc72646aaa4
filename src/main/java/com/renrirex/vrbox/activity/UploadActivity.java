/*
 * Shows the video upload screen: only its title bar is set up here, with the upload_video title,
 * the right-hand area hidden, and the back area closing the activity.
 */
package com.renrirex.vrbox.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrirex.vrbox.R;
import com.renrirex.vrbox.base.BaseActivity;

public class UploadActivity extends BaseActivity {
    /**
     * TODO 录像上传界面
     */
    private LinearLayout layout_top_left;
    private TextView text_top_center;
    private RelativeLayout top_right_layout;



    @Override
    protected void init() {
        setContentView(R.layout.activity_upload);
    }

    @Override
    protected void findView() {
        layout_top_left = (LinearLayout) findViewById(R.id.top_left);
        text_top_center = (TextView) findViewById(R.id.top_center);
        top_right_layout = (RelativeLayout) findViewById(R.id.top_right_layout);
    }

    @Override
    protected void setDefault() {
        text_top_center.setText(getString(R.string.upload_video));
        // INVISIBLE hides the right-hand area but keeps its space, so the centred title does not
        // shift.
        top_right_layout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void setListener() {
        layout_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
