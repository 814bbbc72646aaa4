/*
 * Lets the user type a network video address and play it. Tapping play with an empty field shakes
 * the input as a hint. Any non-empty text is parsed into a Uri and passed to
 * MyVideoPlayerActivity.startVideo, and the back icon just finishes this screen.
 */
package com.renrirex.vrbox.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirex.vrbox.R;
import com.renrirex.vrbox.utils.ViewShakeUtil;

public class NetWorkPlay extends Activity {
    private EditText et_input_address;
    private TextView tv_play;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_play);
        initViews();
    }

    private void initViews() {
        et_input_address = (EditText) findViewById(R.id.et_input_net_address);
        tv_play = (TextView) findViewById(R.id.tv_play);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        initListener();
    }

    private void initListener() {
        tv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = et_input_address.getText().toString();
                // Only emptiness is checked, so whitespace or a malformed address is still parsed
                // and handed to the player.
                if (TextUtils.isEmpty(url)) {
                    ViewShakeUtil.slightShake(et_input_address, NetWorkPlay.this);
                } else {
                    MyVideoPlayerActivity.startVideo(NetWorkPlay.this, Uri
                            .parse(url));
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
