/*
 * Shows a paged feed of shared items for one category and lets the user play a URL typed into the
 * edit box. lazyLoad sends the first request through getShareList. Pull-to-refresh and load-more
 * also go through getShareList. Its success callback either replaces or extends shareDataList and
 * then calls setAdapter. setAdapter builds a new CommonAdapter on a refresh and only notifies the
 * existing one on an append. Each row binds the avatar, tags and favourite state, plus click
 * handlers for favouriting, playing and reporting. whichPage, IsRefresh, IsFirstLoad and dataMap
 * are fields shared by every request and callback, so the flag values at response time decide how
 * a reply is applied.
 */
package com.renrirex.vrbox.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.renrirex.vrbox.App;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.activity.FeedBackActivity;
import com.renrirex.vrbox.activity.MyVideoPlayerActivity;
import com.renrirex.vrbox.activity.WebViewActivity;
import com.renrirex.vrbox.base.BaseFragment;
import com.renrirex.vrbox.base.CommonAdapter;
import com.renrirex.vrbox.base.ViewHolder;
import com.renrirex.vrbox.been.ShareListBeen;
import com.renrirex.vrbox.been.ShareResult;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.db.LocalCollectManager;
import com.renrirex.vrbox.tools.Get;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.tools.Recycle;
import com.renrirex.vrbox.tools.SeparateUrl;
import com.renrirex.vrbox.tools.SetListView;
import com.renrirex.vrbox.tools.Show;
import com.renrirex.vrbox.view.MyListView;
import com.renrirex.vrbox.view.MyProgress;
import com.renrirex.vrbox.view.SwipyRefreshLayout;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterNetPlayFragment extends BaseFragment {

    private MyListView listView;
    private SwipyRefreshLayout swipyRefreshLayout;
    /**
     * Page number sent as "page". It starts at 1, goes back to 1 on refresh, rises by one on
     * load-more and drops by one again if that load-more fails.
     */
    private int whichPage = 1;
    /**
     * Becomes false only in setAdapter, after the first successful reply. Until then every
     * lazyLoad call shows the progress dialog and sends another request.
     */
    private boolean IsFirstLoad = true;
    /**
     * Chooses how the next successful reply is used: true clears the list and builds a new
     * adapter, false appends rows and only notifies the current adapter.
     */
    private boolean IsRefresh = true;
    private CommonAdapter adapter;
    private List<ShareListBeen.DataBean.DataListBean> shareDataList = new ArrayList<>();
    /**
     * Holds the last reply whose status was "200"; stays null until one arrives.
     */
    private ShareListBeen shareListBeen;
    /**
     * One parameter map reused by every request this fragment sends. put and putAll overwrite keys
     * of the same name, and entries from one request remain for the next unless overwritten.
     */
    private Map<String, String> dataMap = new HashMap<>();
    private String categoryCode;
    private EditText edit_text;
    private TextView text_sure;

    @Override
    protected void lazyLoad() {
        // The category code comes from the "categorycode" argument that InterPlayPagerAdapter puts
        // in each page's bundle.
        if (IsFirstLoad) {
            // getArguments() must have been set before the fragment loads, or this call throws a
            // NullPointerException.
            categoryCode = getArguments().getString("categorycode");
            // The progress dialog is shown only for the first load and is dismissed in both
            // callbacks of getShareList.
            MyProgress.show(getActivity());
            getShareList();
        }
    }

    @Override
    protected View init(LayoutInflater mInflater) {
        // Inflates without attaching to a parent; BaseFragment receives the returned view.
        return mInflater.inflate(R.layout.fragment_internet_play, null, false);
    }

    @Override
    protected void findView() {
        swipyRefreshLayout = (SwipyRefreshLayout) view.
                findViewById(R.id.main_SwipyRefreshLayout);
        listView = (MyListView) view.findViewById(R.id.listView);
        edit_text = (EditText) view.findViewById(R.id.edit_text);
        text_sure = (TextView) view.findViewById(R.id.text_sure);
    }

    @Override
    protected void setDefault() {

    }

    @Override
    protected void setListener() {
        text_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isEmpty is true for null or zero-length text only, so text made of spaces passes
                // and is parsed as a URI.
                if (TextUtils.isEmpty(edit_text.getText())) {
                    showTip(getString(R.string.hint_write_url));
                } else {
                    // The title goes into the static Record.videoTypeName rather than into the
                    // intent.
                    Record.videoTypeName = getString(R.string.inter_play);
                    Intent intent = new Intent(getActivity(), MyVideoPlayerActivity.class);
                    intent.setData(Uri.parse(edit_text.getText().toString()));
                    // The player mode is worked out from the same text that is set as the intent
                    // data.
                    intent.putExtra("mode", SeparateUrl.GetVideoType(edit_text
                            .getText().toString()));
                    startActivity(intent);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Row clicks do nothing; each action is wired to its own view inside the adapter's
            // convert.
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {

            }
        });
        swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int which) {
                // A refresh asks for page 1 again and switches the reply handling to replace mode.
                whichPage = 1;
                IsRefresh = true;
                getShareList();
            }

            @Override
            public void onLoad(int which) {
                // Relies on the paging flag from the last successful response, so there is no next
                // page before the first one. Failed responses never replace shareListBeen, and a
                // failed load-more moves whichPage back.
                if (shareListBeen != null && shareListBeen.getData().isNextPage()) {
                    whichPage++;
                    IsRefresh = false;
                    getShareList();
                } else {
                    showTip(getString(R.string.no_more_data));
                    swipyRefreshLayout.setRefreshing(false);
                }
            }

        });
    }

    /**
     * Sends one POST for page whichPage of categoryCode. The callback reads IsRefresh when the
     * reply arrives, not when the request is sent.
     */
    private void getShareList() {

        // The public parameters go in first, so "page" and "categoryCode" overwrite any keys of
        // the same name in them.
        dataMap.putAll(App.mapPubParam);
        dataMap.put("page", String.valueOf(whichPage));
        dataMap.put("categoryCode", categoryCode);
        String url = Constants.GetShareData();
        MyLog.i(Constants.Log, "InterNetFragment:" + url);
        MyLog.i(Constants.Log, "InterNetFragment:" + dataMap.toString());
        GsonRequest<ShareListBeen> request = new GsonRequest<ShareListBeen>(Request.Method.POST, url, ShareListBeen.class, dataMap,
                new Response.Listener<ShareListBeen>() {
                    @Override
                    public void onResponse(ShareListBeen data) {
                        // A detached fragment cannot resolve strings or touch its views, so the
                        // reply is dropped.
                        if (getActivity() == null) return;
                        MyProgress.dismiss();
                        swipyRefreshLayout.setRefreshing(false);
                        // Only the status string "200" counts as success. Any other status shows
                        // error_message_1, while network failures show error_message_2.
                        if (data.getStatus().equals("200")) {
                            shareListBeen = data;
                            if (IsRefresh) {
                                // After the clear, the field points at the reply's own list.
                                // setAdapter then builds the new adapter on that list, and later
                                // pages are appended to it.
                                shareDataList.clear();
                                shareDataList = data.getData().getDataList();

                            } else {
                                // In load-more mode, page 2's rows follow page 1's rows in the
                                // list the adapter already holds.
                                shareDataList.addAll(data.getData()
                                        .getDataList());
                            }
                            setAdapter();

                        } else {
                            // Undoes the increment from onLoad. For example, if a load-more from
                            // page 2 to 3 fails, whichPage goes back to 2, so the next load-more
                            // asks for 3 again.
                            if (!IsRefresh) whichPage--;
                            showTip(getString(R.string.error_message_1));
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                if (!IsRefresh) whichPage--;
                MyProgress.dismiss();
                swipyRefreshLayout.setRefreshing(false);
                showTip(getString(R.string.error_message_2));
            }
        });
        // Volley delivers both callbacks on the main thread, so they may update views directly.
        App.requestQueues.add(request);

    }

    /**
     * Called only after a successful reply, with shareDataList already updated.
     */
    private void setAdapter() {
        if (IsFirstLoad) {
            IsFirstLoad = false;
        }
        if (IsRefresh) {
            // On a refresh, a new adapter is built over the current shareDataList, replacing the
            // old adapter together with its row bindings.
            adapter = new CommonAdapter<ShareListBeen.DataBean.DataListBean>(getActivity(),
                    shareDataList, R.layout.item_inter_play) {

                @Override
                public void convert(ViewHolder helper,
                                    final ShareListBeen.DataBean.DataListBean item) {
                    ImageView img_head = helper.getView(R.id.img_head);
                    TextView text_name = helper.getView(R.id.text_name);
                    TextView text_time = helper.getView(R.id.text_time);
                    TextView text_content = helper.getView(R.id.text_content);
                    ImageView img_play = helper.getView(R.id.img_play);
                    final CheckBox img_great = helper.getView(R.id.img_great);
                    LinearLayout layout_tag = helper.getView(R.id.layout_tag);
                    final LinearLayout layout_great = helper.getView(R.id.layout_great);
                    LinearLayout layout_report = helper.getView(R.id.layout_report);
                    final TextView text_great_times = helper.getView(R.id.text_great_times);

                    // Loading with the fragment ties the image request to this fragment's
                    // lifecycle; the placeholder shows until the avatar arrives.
                    Glide.with(InterNetPlayFragment.this)
                            .load(item.getAvatar())
                            .placeholder(R.drawable.default_game)
                            .centerCrop()
                            .animate(R.anim.gradually_show)
                            .into(img_head);
                    Recycle.ImageDrawable(img_head);


                    text_name.setText(item.getNickName());
                    text_time.setText(item.getCreateTime());
                    text_content.setText(item.getContent());
                    // Row views are reused, so tags from the previously bound item are removed
                    // first; without this, chips would accumulate.
                    layout_tag.removeAllViews();
                    for (ShareListBeen.DataBean.DataListBean.ShareTagsBean s :
                            item.getShareTags()) {
                        TextView text = new TextView(getActivity());
                        // Each tag chip is 28dp by 13dp with an 8dp right margin, converted to
                        // pixels by Get.dip2px.
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                Get.dip2px(getActivity(), 28),
                                Get.dip2px(getActivity(), 13)
                        );
                        param.setMargins(0, 0, Get.dip2px(getActivity(), 8), 0);
                        text.setLayoutParams(param);
                        text.setTextSize(10);
                        text.setTextColor(getResources().getColor(R.color.word_black9));
                        text.setBackgroundColor(getResources().getColor(R.color.progress_none));
                        text.setText(s.getCategoryName());
                        text.setGravity(Gravity.CENTER);
                        layout_tag.addView(text);
                    }
                    // Mode 1 shows the favourited state and mode 2 the plain state, chosen from
                    // the item's flag.
                    if (item.isHasFavorited()) {
                        changeCollectTextView(img_great, text_great_times,
                                String.valueOf(item.getFavoriteCount()),
                                1);
                    } else {
                        changeCollectTextView(img_great, text_great_times,
                                String.valueOf(item.getFavoriteCount()),
                                2);
                    }

                    layout_great.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (Get.isLogin(getActivity())) {
                                // The button stays disabled until a callback in addOrDelCollection
                                // makes it clickable again, so repeated taps cannot send
                                // overlapping requests.
                                layout_great.setClickable(false);
                                // The action follows the item's current flag: an item that is not
                                // favourited sends "add" (1), otherwise "del" (2).
                                if (!item.isHasFavorited()) {

                                    addOrDelCollection(1, item, img_great, text_great_times, layout_great);
                                } else {


                                    addOrDelCollection(2, item, img_great, text_great_times, layout_great);
                                }


                            } else {
                                // A user who is not logged in gets the login popup, built with a
                                // Tencent instance and the shared Record.listener.
                                Show.showPopWindowForLogin(getActivity(), Tencent.createInstance(
                                        "YOUR_QQ_APP_ID", getActivity().getApplicationContext()),
                                        Record.listener);
                            }

                        }
                    });

                    img_play.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Share type 1 carries a direct URL and type 2 an HTML content page.
                            // Any other type does nothing.
                            switch (item.getShareType()) {
                                case 1:
                                    if (!TextUtils.isEmpty(item.getUrl())) {
                                        // Get.isVideo routes the URL. Other URLs open
                                        // WebViewActivity in mode 6 through Record.htmlUrl, and
                                        // video URLs open the player with the mode from
                                        // GetVideoType. An empty URL does nothing.
                                        if (!Get.isVideo(item.getUrl())) {
                                            //调用webview播放
                                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                            intent.putExtra("which", 6);
                                            Record.videoTypeName = item.getContent();
                                            Record.htmlUrl = item.getUrl();
                                            startActivity(intent);
                                        } else {
                                            Record.videoTypeName = item.getContent();
                                            Intent intent = new Intent(getActivity(), MyVideoPlayerActivity.class);
                                            intent.setData(Uri.parse(item.getUrl()));
                                            intent.putExtra("mode", SeparateUrl.GetVideoType(item.getUrl()));
                                            startActivity(intent);
                                        }
                                    }
                                    break;
                                case 2:
                                    Record.htmlUrl = item.getContentHtmlUrl();
                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                    // Opens WebViewActivity in mode 5, with the page address
                                    // passed through Record.htmlUrl, not through the intent.
                                    intent.putExtra("which", 5);
                                    startActivity(intent);
                                    break;

                            }

                        }
                    });

                    layout_report.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (Get.isLogin(getActivity())) {
                                // The shared item's UUID reaches FeedBackActivity through the
                                // static Record.videoUuid, together with reportType 2 and which 2.
                                Record.videoUuid = item.getUuid();
                                Intent intent = new Intent(getActivity(), FeedBackActivity.class);
                                intent.putExtra("reportType", 2);
                                intent.putExtra("which", 2);
                                startActivity(intent);
                            } else {
                                Show.showPopWindowForLogin(getActivity(), Tencent.createInstance(
                                        "YOUR_QQ_APP_ID", getActivity().getApplicationContext()),
                                        Record.listener);
                            }
                        }
                    });

                }
            };
            listView.setAdapter(adapter);
            listView.setFocusable(false);
            // Called only here, after the new adapter is set. Appended pages reach the list
            // through notifyDataSetChanged without this call.
            SetListView.setListViewHeight(listView);

        } else {
            // Load-more rows were appended to the list this adapter already holds, so a notify is
            // enough.
            adapter.notifyDataSetChanged();

        }


    }

    /**
     * Only which is read: 1 checks the box and shows the "have_collect" label, and 2 unchecks it
     * and shows "collect". The times string is not displayed, and any other value changes nothing.
     */
    private void changeCollectTextView(CheckBox img_collect, TextView
            collect_times, String times, int which) {
        switch (which) {
            case 2:
                img_collect.setChecked(false);
                collect_times.setText(getString(R.string.collect));
                collect_times.setTextColor(getResources().getColor(R.color.word_black9));
                break;
            case 1:
                img_collect.setChecked(true);
                collect_times.setText(getString(R.string.have_collect));
                collect_times.setTextColor(getResources().getColor(R.color.progress_down));
                break;

        }
    }

    /**
     * which 1 sends action "add" and which 2 sends "del" for the item's UUID. On status "200" it
     * flips the item's flag, updates the row and mirrors the change in LocalCollectManager.
     */
    public void addOrDelCollection(final int which, final ShareListBeen.DataBean.DataListBean data,
                                   final CheckBox img_collect, final TextView collect_times,
                                   final LinearLayout layout_great) {
        dataMap.putAll(App.mapPubParam);
        dataMap.put("shareUUID", data.getUuid());

        switch (which) {
            case 1:
                dataMap.put("action", "add");
                break;
            case 2:
                dataMap.put("action", "del");
                break;

        }
        String url = Constants.GetCollectAddOrDel();
        MyLog.i(Constants.Log, "InterNetFragment:" + url);
        MyLog.i(Constants.Log, "InterNetFragment:" + dataMap.toString());
        GsonRequest<ShareResult> request = new GsonRequest<ShareResult>(Request.Method.POST, url, ShareResult.class, dataMap,
                new Response.Listener<ShareResult>() {
                    @Override
                    public void onResponse(ShareResult result) {
                        if (getActivity() == null) return;
                        // Re-enables the button disabled in the row's click handler, whatever the
                        // status.
                        layout_great.setClickable(true);
                        if (result.getStatus().equals("200")) {
                            switch (which) {
                                case 1:
                                    // Updating the item's flag makes the next tap send the
                                    // opposite action and makes a rebound row show the new state.
                                    data.setHasFavorited(true);
                                    changeCollectTextView(img_collect, collect_times,
                                            String.valueOf(data.getFavoriteCount() + 1),
                                            1);
                                    // Keeps a local copy of the favourited item; the "del" branch
                                    // removes it by UUID.
                                    new LocalCollectManager(getActivity()).saveCollectInfo(data);
                                    break;
                                case 2:
                                    data.setHasFavorited(false);
                                    changeCollectTextView(img_collect, collect_times,
                                            String.valueOf(data.getFavoriteCount()),
                                            2);
                                    new LocalCollectManager(getActivity()).deleteCollectInfo(data.getUuid());
                                    break;


                            }
                        } else {
                            // On a failed status the item's flag is left unchanged, so the next
                            // tap retries the same action.
                            showTip(getString(R.string.error_message_1));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                layout_great.setClickable(true);
                showTip(getString(R.string.error_message_2));
            }
        });
        App.requestQueues.add(request);
    }

    /**
     * Sends a praise request for the item. Success needs both status "200" and isPraised; the
     * button is re-enabled only when the request fails, and on success it stays disabled.
     */
    public void ClickGreat(final ShareListBeen.DataBean.DataListBean data,
                           final CheckBox img_collect, final TextView collect_times,
                           final LinearLayout layout_great) {
        dataMap.putAll(App.mapPubParam);
        dataMap.put("shareUUID", data.getUuid());
        String url = Constants.GetClickGreat();
        MyLog.i(Constants.Log, "InterNetFragment:" + url);
        GsonRequest<ShareResult> request = new GsonRequest<ShareResult>(Request.Method.POST, url, ShareResult.class, dataMap,
                new Response.Listener<ShareResult>() {
                    @Override
                    public void onResponse(ShareResult result) {
                        if (getActivity() == null) return;
                        if (result.getStatus().equals("200") && result.getData().isPraised()) {
                            // Marks the item through setHasTip and checks the box with the
                            // "have_collect" label.
                            data.setHasTip(true);
                            img_collect.setChecked(true);
                            collect_times.setText(getString(R.string.have_collect));

                        } else {
                            showTip(getString(R.string.error_message_1));
                            layout_great.setClickable(true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                layout_great.setClickable(true);
                showTip(getString(R.string.error_message_2));
            }
        });
        App.requestQueues.add(request);
    }


}
