/*
 * Shows the detail screen for one game. It posts the current game uuid and application code,
 * together with a copy of the app's shared public parameters, to the game-detail endpoint. When
 * the reply's status is "200", it stores the returned data and fills the icon, name, size,
 * screenshot slider, intro, spec rows, related-game grid, download button and star rating from it.
 * The data field stays null until that reply arrives, and both the grid click and the download
 * click read it. Picking a related game stores its uuid in Record.videoUuid, then reopens this
 * same screen for it and closes the current one.
 */
package com.renrirex.vrbox.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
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
import com.renrirex.vrbox.base.CommonAdapter;
import com.renrirex.vrbox.base.ViewHolder;
import com.renrirex.vrbox.been.GameDetailBeen;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.tools.Recycle;
import com.renrirex.vrbox.tools.SetGridView;
import com.renrirex.vrbox.view.MyGridView;
import com.renrirex.vrbox.view.MyProgress;
import com.renrirex.vrbox.view.SlideShowView;

import java.util.HashMap;
import java.util.Map;

public class GameDetailActivity extends BaseActivity{
    /**
     * Form parameters for the detail request: the shared public parameters plus the two keys added
     * in getGameDetailData.
     */
    private Map<String, String> dataMap = new HashMap<>();

    private TextView top_center;
    private LinearLayout top_left;
    private RelativeLayout top_right;

    private ImageView img_title;
    private TextView text_game_name;
    private ImageView star_1;
    private ImageView star_2;
    private ImageView star_3;
    private ImageView star_4;
    private ImageView star_5;
    private ImageView img_game_download;
    private TextView text_game_size;
    private SlideShowView slideView;
    private TextView text_intro;
    private LinearLayout layout_intro;
    private MyGridView gridview;

    /**
     * Payload of the last successful reply; null until onResponse sees status "200", and only read
     * by refreshView and the click handlers that exist or fire afterwards.
     */
    private GameDetailBeen.DataBean data;

    @Override
    protected void init() {
        // Copies the shared entries into this screen's own map, so the keys put later for this
        // request go into dataMap and not into App.mapPubParam.
        dataMap.putAll(App.mapPubParam);
        // The layout must be set here, before findView, because every findViewById lookup there
        // searches this content view.
        setContentView(R.layout.activity_game_detail);
    }

    @Override
    protected void findView() {
        top_center = (TextView) findViewById(R.id.top_center);
        top_left = (LinearLayout) findViewById(R.id.top_left);
        top_right = (RelativeLayout) findViewById(R.id.top_right_layout);

        img_title = (ImageView) findViewById(R.id.img_title);
        text_game_name = (TextView) findViewById(R.id.text_game_name);
        star_1 = (ImageView) findViewById(R.id.star_1);
        star_2 = (ImageView) findViewById(R.id.star_2);
        star_3 = (ImageView) findViewById(R.id.star_3);
        star_4 = (ImageView) findViewById(R.id.star_4);
        star_5 = (ImageView) findViewById(R.id.star_5);
        img_game_download = (ImageView) findViewById(R.id.img_game_download);
        text_game_size = (TextView) findViewById(R.id.text_game_size);
        slideView = (SlideShowView) findViewById(R.id.slideView);
        text_intro = (TextView) findViewById(R.id.text_intro);
        layout_intro = (LinearLayout)findViewById(R.id.layout_intro);
        gridview = (MyGridView) findViewById(R.id.gridview);
    }

    @Override
    protected void setDefault() {
        gridview.setFocusable(false);
        top_center.setText(R.string.detail);
        // INVISIBLE rather than GONE, so the right header slot keeps its space and the title stays
        // where the layout puts it.
        top_right.setVisibility(View.INVISIBLE);

        // Starts the fetch only after findView, since the reply handlers write into the views
        // found there.
        getGameDetailData();

    }

    @Override
    protected void setListener() {
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The grid only has items after refreshView gives it an adapter, and that happens after
        // data is assigned, so data is non-null whenever this listener fires.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list that was handed to the adapter, so it picks the
                // related game that was tapped; the new screen reads this uuid in its own
                // getGameDetailData.
                Record.videoUuid = data.getRealtedGames().get(position).getGameUuid();
                startActivity(new Intent(GameDetailActivity.this,GameDetailActivity.class));
                // Closes the current detail screen so that opening one related game after another
                // swaps screens rather than piling them up.
                finish();
            }
        });
    }

    // 网络获取游戏详情
    private void getGameDetailData(){
        // Put after putAll, so these values replace any same-named keys copied from the shared
        // parameters.
        dataMap.put("game_uuid",Record.videoUuid);
        dataMap.put("applicationCode",Record.applicationCode);

        // The progress dialog is dismissed in both callbacks, on success, on a non-200 status and
        // on a network or parse error, so it cannot be left showing.
        MyProgress.show(this);
        String url = Constants.GetGameDetail();
        MyLog.i(Constants.Log,"GameDetailActivity:"+url);
        GsonRequest<GameDetailBeen> request = new GsonRequest<>(Request.Method.POST, url,
                GameDetailBeen.class, dataMap, new Response.Listener<GameDetailBeen>() {
            @Override
            public void onResponse(GameDetailBeen gameDetailBeen) {
                MyProgress.dismiss();
               // Status is compared as a string. Any value other than "200" shows error_message_1,
               // while failures reported to the error listener show error_message_2 instead.
               if(gameDetailBeen.getStatus().equals("200")){
                   data = gameDetailBeen.getData();
                   refreshView();
               }else{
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
        // Tagged with this screen, so onDestroy cancels it if it is still pending.
        request.setTag(this);
        App.requestQueues.add(request);
    }

    // 刷新界面
    private void refreshView(){
        // Loads the game icon asynchronously, showing default_game until it arrives and fading it
        // in with the gradually_show animation.
        Glide.with(this)
                .load(data.getIconUrl())
                .placeholder(R.drawable.default_game)
                .centerCrop()
                .animate(R.anim.gradually_show)
                .into(img_title);
        Recycle.ImageDrawable(img_title);

        text_game_name.setText(data.getTitle());
        // Appends "M" to the raw size value, so a size of "350" is shown as "350M".
        text_game_size.setText(data.getAndroidSize() + "M");

        slideView.setMyPagerAdapter4(data.getPics(),3);

        text_intro.setText(data.getIntro());

        // Each spec entry inflates one name/value row and appends it to layout_intro. Existing
        // rows are never removed, so each call adds a full set of rows. A null list adds nothing.
        if(data.getGameSpecDesc() != null){
            for(GameDetailBeen.DataBean.GameSpecDescBean item:data.getGameSpecDesc()){
                View view = View.inflate(this,R.layout.item_game_intro,null);
                TextView text_name = (TextView) view.findViewById(R.id.text_name);
                TextView text_value = (TextView) view.findViewById(R.id.text_value);

                text_name.setText(item.getName());
                text_value.setText(item.getValue());
                layout_intro.addView(view);
            }
        }

        // When the related list is null, the grid gets no adapter and stays empty, so its item
        // listener has nothing to fire on.
        if(data.getRealtedGames() != null){
            gridview.setAdapter(new CommonAdapter<GameDetailBeen.DataBean.RealtedGamesBean>(this,
                    data.getRealtedGames(),R.layout.item_game_recommend) {
                @Override
                public void convert(ViewHolder helper, GameDetailBeen.DataBean.RealtedGamesBean item) {
                    ImageView img_icon = helper.getView(R.id.img_icon);
                    TextView text_name = helper.getView(R.id.text_name);
                    // Logs once each time the adapter binds a cell.
                    MyLog.i(Constants.Log,"gameDetail");
                    Glide.with(GameDetailActivity.this)
                            .load(item.getIconUrl())
                            .placeholder(R.drawable.default_video)
                            .centerCrop()
                            .animate(R.anim.gradually_show)
                            .into(img_icon);
                    Recycle.ImageDrawable(img_icon);
                    text_name.setText(item.getName());
                }
            });
            // Runs after setAdapter, so the helper is given a grid that already holds the
            // related-game items.
            SetGridView.setListViewHeightBasedOnChildren(gridview, 4);

        }

        // Set here rather than in setListener so that a tap can only read data after it has
        // loaded. The download URL is handed to ACTION_VIEW, which lets the system pick an app to
        // open it.
        img_game_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(data.getAndroidDownUrl());
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        // The star level arrives as a string and is parsed to an int. Level N lights the first N
        // stars and greys out the rest. For example, "3" gives star_1 to star_3 star_choose and
        // star_4 and star_5 star_unchoose.
        switch (Integer.valueOf(data.getGameStarLevel())){
            case 0:
                star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_unchoose));
                star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_unchoose));
                star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_unchoose));
                star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_unchoose));
                star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_unchoose));
                break;
            case 1:
                star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_choose));
                star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_unchoose));
                star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_unchoose));
                star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_unchoose));
                star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_unchoose));
                break;
            case 2:
                star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_choose));
                star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_choose));
                star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_unchoose));
                star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_unchoose));
                star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_unchoose));
                break;
            case 3:
                star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_choose));
                star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_choose));
                star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_choose));
                star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_unchoose));
                star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_unchoose));
                break;
            case 4:
                star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_choose));
                star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_choose));
                star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_choose));
                star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_choose));
                star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_unchoose));
                break;
            case 5:
                star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_choose));
                star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_choose));
                star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_choose));
                star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_choose));
                star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_choose));
                break;
            // Any level outside 0 to 5, above 5 or negative, lights all five stars, the same as
            // level 5.
            default:
                star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_choose));
                star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_choose));
                star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_choose));
                star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_choose));
                star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_choose));
                break;
        }
    }
}
