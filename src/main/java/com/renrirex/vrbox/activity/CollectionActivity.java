/*
 * Shows the user's paged list of collected videos, opens one on tap, and removes entries either by
 * swiping a single row or by ticking several in edit mode. getCollectionData posts the shared
 * parameter map with a page number. On status "200" it stores the reply as the CollectionBeen
 * instance and fills dataList, which the adapter and every click handler index by position.
 * collectDelete posts one uuid string and removes the matching rows locally only after the server
 * accepts. changeView then derives the empty view and the select-all and delete button states from
 * dataList.
 */
package com.renrirex.vrbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.renrirex.vrbox.App;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.base.CommonAdapter;
import com.renrirex.vrbox.base.ViewHolder;
import com.renrirex.vrbox.been.CollectionBeen;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.tools.Recycle;
import com.renrirex.vrbox.view.MyProgress;
import com.renrirex.vrbox.view.SwipyRefreshLayout;
import com.zxh.swipemenulistview.SwipeMenu;
import com.zxh.swipemenulistview.SwipeMenuCreator;
import com.zxh.swipemenulistview.SwipeMenuItem;
import com.zxh.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionActivity extends Activity {
    private SwipyRefreshLayout refreshLayout;
    private SwipeMenuListView mListView;
    private TextView top_center, top_right_text;
    private LinearLayout top_left, choose_layout;
    private RelativeLayout top_right, no_content_layout;
    private Button button_select_all, button_delete;
    /**
     * IsEdit makes rows show their checkboxes. isFirstSetAdapter makes the first successful load
     * build the adapter, and later loads only notify it. isRefresh decides whether a reply
     * replaces or appends to dataList. isChooseAll mirrors whether every row is ticked.
     */
    private boolean IsEdit = false, isFirstSetAdapter = true, isRefresh = true, isChooseAll = false;
    private int recordDeleteNb = 0, haveDeleteNb = 0;
    /**
     * Indexes of rows to remove after a successful multi-delete, kept highest first.
     */
    private List<Integer> deleteItem = new ArrayList<>();
    /**
     * Rows backing the adapter; positions from row clicks and from the swipe menu index straight
     * into this list, so it has to stay in step with what the list view shows.
     */
    private List<CollectionBeen.DataBean.DataListBean> dataList;
    private CommonAdapter adapter;
    /**
     * Tells the delete reply whether to remove the indexes in deleteItem or only the single
     * position collectDelete was given.
     */
    private boolean isMutiDelete = false;
    /**
     * One-based page number sent with each load; a load-more raises it before the request, and a
     * failed load-more lowers it back.
     */
    private int whichPage = 1;
    private CollectionBeen collectionBeen;

    /**
     * Parameters for both requests: a copy of the app's public parameters, with the page and
     * video_uuid keys overwritten per call, so each request also carries whatever key the other
     * last put.
     */
    private Map<String, String> dataMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied before the first request is built, since every request here posts this map.
        dataMap.putAll(App.mapPubParam);
        setContentView(R.layout.activity_collection);
        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        // Created before initFindView, whose setDefault starts the first load that fills this
        // list.
        dataList = new ArrayList<>();
        initFindView();

    }

    private void initFindView() {
        top_center = (TextView) findViewById(R.id.top_center);
        top_left = (LinearLayout) findViewById(R.id.top_left);
        top_right = (RelativeLayout) findViewById(R.id.top_right_layout);
        top_right_text = (TextView) findViewById(R.id.top_right_text);
        choose_layout = (LinearLayout) findViewById(R.id.choose_layout);
        button_select_all = (Button) findViewById(R.id.button_select_all);
        button_delete = (Button) findViewById(R.id.button_delete);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.main_SwipyRefreshLayout);
        no_content_layout = (RelativeLayout) findViewById(R.id.no_content_layout);
        setDefault();
    }

    /**
     * Starts the first load at once, then labels the title bar, keeps delete disabled until
     * something is ticked, and wires the swipe menu and listeners. It runs again from
     * onActivityResult.
     */
    private void setDefault() {
        getCollectionData();
        top_center.setText(getString(R.string.collection));
        top_right_text.setText(getString(R.string.edit));
        button_delete.setEnabled(false);
        // Each row's swipe menu holds one item, so the click handler only ever sees index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        isMutiDelete = false;
                        // A swipe delete sends a single uuid and keeps the row position, which the
                        // reply then removes from dataList.
                        collectDelete(dataList.get(position).videoUuid, position);
                        break;
                }
            }
        });

        setListener();
    }

    private void setListener() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position maps straight onto dataList. The chosen uuid is handed over
                // through the shared Record field, and request code 0 brings control back to
                // onActivityResult, which reloads the list.
                CollectionBeen.DataBean.DataListBean videoData = dataList.get(i);
                Record.videoUuid = videoData.videoUuid;
                startActivityForResult(new Intent(CollectionActivity.this, VideoDetailActivity.class), 0);
            }
        });

        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMutiCollect();
            }
        });

        button_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select-all state flips on each press, and changeView keeps it in line with the
                // per-item flags. After ticking every box by hand, the press clears them all.
                isChooseAll = !isChooseAll;
                if (isChooseAll) {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).isChoose = true;
                    }
                } else {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).isChoose = false;
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                changeView();
            }
        });
        // Toggling edit mode changes only the title-bar label and the bottom bar; rows show or
        // hide their checkboxes when the adapter rebinds them.
        top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsEdit = !IsEdit;
                if (IsEdit) {
                    top_right_text.setText(getString(R.string.cancel));
                    choose_layout.setVisibility(View.VISIBLE);
                } else {
                    top_right_text.setText(getString(R.string.edit));
                    choose_layout.setVisibility(View.GONE);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsEdit = !IsEdit;
                if (IsEdit) {
                    top_right_text.setText(getString(R.string.cancel));
                    choose_layout.setVisibility(View.VISIBLE);
                } else {
                    top_right_text.setText(getString(R.string.edit));
                    choose_layout.setVisibility(View.GONE);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int whichpage) {
                // A pull from the top goes back to page 1 and marks the reply to replace the whole
                // list.
                isRefresh = true;
                whichPage = 1;
                getCollectionData();
            }

            @Override
            public void onLoad(int i) {
                isRefresh = false;
                // Reads the next-page flag of the last successful load's reply; when it is false,
                // no request is sent and the spinner is stopped here.
                if (!CollectionBeen.getInstance().data.nextPage) {
                    showTip(getString(R.string.no_more_data));
                    refreshLayout.setRefreshing(false);
                } else {
                    whichPage += 1;
                    getCollectionData();
                }
            }
        });
    }

    /**
     * Recomputes the screen from dataList. An empty list hides the list, bottom bar and edit
     * button and shows the empty view. The count of ticked rows then sets the select-all label and
     * whether delete is enabled.
     */
    private void changeView() {
        if (dataList == null || dataList.size() == 0) {
            refreshLayout.setVisibility(View.GONE);
            choose_layout.setVisibility(View.GONE);
            no_content_layout.setVisibility(View.VISIBLE);
            top_right.setVisibility(View.INVISIBLE);
        } else {
            top_right.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            no_content_layout.setVisibility(View.GONE);
        }
        int record = 0;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isChoose) {
                record += 1;
            }
        }
        // Example: with 3 rows and 3 ticked, isChooseAll becomes true and the label reads
        // cancel-select-all. With 1 of 3 ticked, the label stays select-all and delete is enabled.
        // With 0 ticked, delete is disabled. For an empty list, 0 equals 0, so the first branch is
        // taken.
        isChooseAll = record == dataList.size();
        if (record == dataList.size()) {
            button_select_all.setText(R.string.cancel_selectall);
            button_delete.setEnabled(true);
        } else if (record == 0) {
            button_select_all.setText(R.string.select_all);
            button_delete.setEnabled(false);
        } else {
            button_select_all.setText(R.string.select_all);
            button_delete.setEnabled(true);
        }
    }

    /**
     * Gathers every ticked row into deleteItem and into one uuid string, then sends them in a
     * single delete request; the rows leave dataList only when the server answers status 200.
     */
    private void deleteMutiCollect() {
        isMutiDelete = true;
        recordDeleteNb = 0;
        haveDeleteNb = 0;
        deleteItem.clear();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isChoose) {
                recordDeleteNb += 1;
            }
        }
        // Each ticked uuid is appended followed by a comma, so ticked rows with uuids a and b give
        // "a,b,".
        String video_uuid = "";
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isChoose) {
                // highest index first, so removing by index later stays valid
                deleteItem.add(0, i);
                if (i != dataList.size()) {
                    video_uuid = video_uuid + dataList.get(i).videoUuid + ",";
                } else {
                    video_uuid += dataList.get(i).videoUuid;
                }
            }
        }
        // Position 0 is not used on this path, because isMutiDelete was set to true above.
        collectDelete(video_uuid, 0);
    }

    /**
     * Posts the uuid string to the delete URL with the shared parameters; the reply handler
     * branches on isMutiDelete, which each caller sets just before calling.
     */
    private void collectDelete(String video_uuid, final int position) {
        dataMap.put("video_uuid", video_uuid);
        String url = Constants.GetCollectionDeleteURL();
        MyLog.i(Constants.Log, "Collection:" + url);
        MyLog.i(Constants.Log, "Collection:" + dataMap.toString());
        GsonRequest<CollectionBeen> request = new GsonRequest<>(Request.Method.POST, url, CollectionBeen.class, dataMap, new Response.Listener<CollectionBeen>() {
            @Override
            public void onResponse(CollectionBeen collectionBeen) {
                MyProgress.dismiss();
                if (collectionBeen.status.equals("200")) {
                    if (isMutiDelete) {
                        // With rows 1 and 4 ticked, deleteItem is [4, 1]. remove with an int
                        // argument removes by index, so row 4 goes first and row 1 is still at
                        // index 1.
                        for (int i = 0; i < deleteItem.size(); i++) {
                            int j = deleteItem.get(i);
                            dataList.remove(j);
                        }
                        adapter.notifyDataSetChanged();
                        changeView();
                    } else {
                        // Swipe path: removes the position captured when the menu item was
                        // clicked, which relies on dataList not changing between the swipe and the
                        // reply.
                        dataList.remove(position);
                        adapter.notifyDataSetChanged();
                        changeView();
                    }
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
        // Queued on the app-wide Volley queue, which delivers replies on the main thread where the
        // list and views are changed.
        App.requestQueues.add(request);
    }

    /**
     * 收藏
     */
    private void getCollectionData() {
        dataMap.put("page", String.valueOf(whichPage));
        String url = Constants.GetCollectionURL();
        MyLog.i(Constants.Log, "Collection:" + url);
        GsonRequest<CollectionBeen> request = new GsonRequest<>(Request.Method.POST, url, CollectionBeen.class, dataMap, new Response.Listener<CollectionBeen>() {
            @Override
            public void onResponse(CollectionBeen collectionBeen) {
                MyProgress.dismiss();

                // On success the reply becomes the shared CollectionBeen instance, which onLoad
                // later reads for its next-page flag.
                if (collectionBeen.status.equals("200")) {
                    CollectionActivity.this.collectionBeen = collectionBeen;
                    CollectionBeen.setInstance(CollectionActivity.this.collectionBeen);
                    // A refresh replaces the rows, while a load-more appends the new page's rows
                    // after those already shown.
                    if (isRefresh) {
                        dataList.clear();
                    }
                    // A reply without data or without a row list adds nothing but still stops the
                    // spinner below.
                    if (CollectionBeen.getInstance() != null && CollectionBeen.getInstance().data != null && CollectionBeen.getInstance().data.dataList != null) {
                        dataList.addAll(CollectionBeen.getInstance().data.dataList);
                    }
                    // The adapter is built once, from the first successful reply, and is given
                    // dataList itself; later replies only notify it.
                    if (isFirstSetAdapter) {
                        setAdapter();
                        isFirstSetAdapter = false;
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    refreshLayout.setRefreshing(false);

                } else {
                    // A failed load-more gives its page back, so the next pull asks for it again.
                    if (!isRefresh) {
                        whichPage -= 1;
                    }
                    refreshLayout.setRefreshing(false);
                    showTip(getString(R.string.error_message_1));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyProgress.dismiss();
                // Same page roll-back as for a rejected reply: a failed load of page 3 leaves
                // whichPage at 2.
                if (!isRefresh) {
                    whichPage -= 1;
                }
                refreshLayout.setRefreshing(false);
                showTip(getString(R.string.error_message_2));
            }
        });
        App.requestQueues.add(request);
    }

    /**
     * Builds the row adapter over dataList and, when the first load brought no rows, shows the
     * empty view in place of the list.
     */
    private void setAdapter() {
        if (dataList == null || dataList.size() == 0) {
            refreshLayout.setVisibility(View.GONE);
            top_right.setVisibility(View.INVISIBLE);
            no_content_layout.setVisibility(View.VISIBLE);
        }
        adapter = new CommonAdapter<CollectionBeen.DataBean.DataListBean>(CollectionActivity.this, dataList, R.layout.item_history) {

            @Override
            public void convert(ViewHolder helper, final CollectionBeen.DataBean.DataListBean item) {
                TextView name = helper.getView(R.id.tv_name);
                final CheckBox checBox = helper.getView(R.id.checkbox);
                ImageView imageView = helper.getView(R.id.iv_icon);
                TextView time = helper.getView(R.id.tv_time);

                name.setText(item.name);

                time.setText(item.favoriteDate);

                Glide.with(CollectionActivity.this).load(item.appPicUrl).placeholder(R.drawable.default_video).centerCrop().animate(R.anim.gradually_show).into(imageView);

                Recycle.ImageDrawable(imageView);
                if (IsEdit) {
                    checBox.setVisibility(View.VISIBLE);
                } else {
                    checBox.setVisibility(View.GONE);
                }

                if (item.isChoose) {
                    checBox.setChecked(true);
                } else {
                    checBox.setChecked(false);
                }

                // A click writes the checkbox's new state back to the item and refreshes the
                // select-all label and delete button, so the items' isChoose flags are the only
                // record of the selection.
                checBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        item.isChoose = checBox.isChecked();
                        changeView();
                    }
                });
            }
        };
        mListView.setAdapter(adapter);
    }

    private void showTip(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the detail screen reloads page 1. setDefault starts the request and
        // re-wires the menu and listeners. The reply arrives later, so the clear and the adapter
        // flag set below are already in place when it is handled, and a new adapter is built over
        // the fresh rows.
        whichPage = 1;
        setDefault();
        dataList.clear();
        isFirstSetAdapter = true;
    }
}
