/*
 * Shows the cardboard viewer page: one server image that, when the response includes a video URL,
 * opens that video in an outside player. The data is fetched once per creation with a POST built
 * from the app's shared public parameters. The response's status string decides whether the view
 * is filled or an error tip is shown. A progress dialog spans the request and is dismissed on both
 * success and failure.
 */
package com.renrirex.vrbox.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.renrirex.vrbox.App;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.base.BaseActivity;
import com.renrirex.vrbox.been.CardBoardBeen;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Recycle;
import com.renrirex.vrbox.view.MyProgress;

import java.util.HashMap;
import java.util.Map;

/**
 * 硬纸盒
 */
public class CardBoardActivity extends BaseActivity {
	private ImageView img_video;
	private LinearLayout layout_top_left;
	private TextView text_top_center;
	private RelativeLayout top_right_layout;
	/**
	 * Request parameters; init copies App.mapPubParam into it, and it is passed to the request in
	 * getCardboardData.
	 */
	private Map<String, String> dataMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so dataMap must already hold the public parameters by then.
		getCardboardData();
	}
	
	@Override
	protected void init(){
		dataMap.putAll(App.mapPubParam);
		setContentView(R.layout.activity_cardboard);
	}

	@Override
	protected void findView() {
		img_video = (ImageView) findViewById(R.id.img_video);
		layout_top_left = (LinearLayout) findViewById(R.id.top_left);
		text_top_center = (TextView) findViewById(R.id.top_center);
		top_right_layout = (RelativeLayout) findViewById(R.id.top_right_layout);
	}

	@Override
	protected void setDefault() {
		// 屏蔽右边
		top_right_layout.setVisibility(View.INVISIBLE);
		text_top_center.setText(getString(R.string.card_board));
	}

	@Override
	protected void setListener() {
		layout_top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void getCardboardData() {
		MyProgress.show(this);
		String url = Constants.CardBoardURL();
		MyLog.i(Constants.Log, "CardBoardActivity:" + url);
		// 开始请求
		GsonRequest<CardBoardBeen> gsonRequest = new GsonRequest<CardBoardBeen>(
				Request.Method.POST, url, CardBoardBeen.class, dataMap,
				new Response.Listener<CardBoardBeen>() {
					@Override
					public void onResponse(CardBoardBeen response) {
						MyProgress.dismiss();
						// 请求成功
						if (response.getStatus().equals("200")) {
							refreshView(response);
						}else{
							showTip(getString(R.string.error_message_1));	
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyProgress.dismiss();
						// 请求失败
						showTip(getString(R.string.error_message_2));
					}
				});
		// Adding the request to the shared queue is what sends it. It is tagged with this screen, so
		// onDestroy cancels it if it is still pending.
		gsonRequest.setTag(this);
		App.requestQueues.add(gsonRequest);
	}

	private void refreshView(final CardBoardBeen beens) {
		// Loads the cover image with a placeholder until it arrives.
		Glide.with(this)
				.load(beens.getData().getImage_url()).placeholder(R.drawable.default_movie).centerCrop()
				.animate(R.anim.gradually_show).into(img_video);
		Recycle.ImageDrawable(img_video);
		// With no video URL the image gets no click handler and does nothing when tapped.
		if (beens.getData().getVideo_url() != null) {
			img_video.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(beens.getData().getVideo_url());
					// Sends the URL to any app that views mp4 video; if none is installed the
					// exception is caught and the tap is ignored.
					intent.setDataAndType(content_url, "video/mp4");
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
