/*
 * Shows the user's paged watch history in a swipe-menu list, where a row can be opened or deleted
 * by swiping, and several rows can be deleted at once in edit mode. Pages are fetched by POST
 * through the shared Volley queue with a parameter map seeded from App.mapPubParam. Pull-down
 * reloads page one and replaces the rows; pull-up appends the next page when the last response
 * said one exists. Selection lives on each row's isChoose flag, and changeView recomputes the
 * empty state and the select-all and delete buttons from those flags after every change. Rows are
 * removed locally only after the server answers a delete with a 200 status.
 */
package com.renrirex.vrbox.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.renrirex.vrbox.been.HistoryRecordBeen;
import com.renrirex.vrbox.been.ShareResult;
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

public class HistoryActivity extends BaseActivity {

    /**
     * Edit mode: when true each row shows its checkbox and the bottom select/delete bar is
     * visible; the top-right button toggles it.
     */
    private boolean IsEdit = false;
    private SwipeMenuListView mListView;
    /**
     * Rows currently shown, gathered across loaded pages; the adapter is built over this same list
     * object, so it is changed in place and never replaced.
     */
    private List<HistoryRecordBeen.DataBean.DataListBean> dataList;
    private CommonAdapter adapter;

    private TextView top_center;
    private LinearLayout top_left;
    private RelativeLayout top_right;
    private TextView top_right_text;
    private LinearLayout choose_layout;
    private Button button_select_all;
    private Button button_delete;
    private SwipyRefreshLayout refreshLayout;
    private RelativeLayout no_content_layout;

    /**
     * The adapter is built on the first successful load and only notified after that; until then
     * adapter is null, which is why the click handlers check it.
     */
    private boolean isFirstSetAdapter = true;
    /**
     * True for a pull-down reload, which replaces the rows; false for a load-more, which appends
     * rows and undoes the page bump if it fails.
     */
    private boolean isRefresh = true;
    private boolean isChooseAll = false;
    private int recordDeleteNb = 0;
    private int haveDeleteNb = 0;
    /**
     * Indexes of the rows in the pending batch delete, held highest first so they can be removed
     * one by one without shifting the rest.
     */
    private List<Integer> deleteItem = new ArrayList<>();
    /**
     * Tells the delete response whether to remove the indexes in deleteItem or the single swiped
     * position.
     */
    private boolean isMutiDelete = false;
    /**
     * 1-based page to request next; bumped before a load-more and rolled back if that load fails.
     */
    private int whichPage = 1;


    /**
     * Request parameters shared by the history and delete calls; each call sets only its own key
     * (page or video_uuid), so a key set by one stays in the map for later calls of the other.
     */
    private Map<String, String> dataMap = new HashMap<>();

    @Override
    protected void init() {
        dataMap.putAll(App.mapPubParam);
        setContentView(R.layout.activity_history);
        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        dataList = new ArrayList<>();
    }

    @Override
    protected void findView() {
        top_center = (TextView) findViewById(R.id.top_center);
        top_left = (LinearLayout) findViewById(R.id.top_left);
        top_right = (RelativeLayout) findViewById(R.id.top_right_layout);
        top_right_text = (TextView) findViewById(R.id.top_right_text);
        choose_layout = (LinearLayout) findViewById(R.id.choose_layout);
        button_select_all = (Button) findViewById(R.id.button_select_all);
        button_delete = (Button) findViewById(R.id.button_delete);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.main_SwipyRefreshLayout);
        no_content_layout = (RelativeLayout) findViewById(R.id.no_content_layout);
    }

    @Override
    protected void setDefault() {
        // isRefresh starts true, so the first response clears the list and builds the adapter.
        getHistoryData();
        top_center.setText(getString(R.string.history));
        top_right_text.setText(getString(R.string.edit));
        // Nothing is chosen yet, so batch delete starts off; changeView turns it on once any row
        // is ticked.
        button_delete.setEnabled(false);

        //创建菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // Each row gets exactly one menu item, so the only index the click listener below can
            // receive is 0.
            @Override
            public void create(SwipeMenu menu) {
                // 创建删除item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());

                // 添加一个按钮到item
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);
        // 监听率的点击event事件
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // 删除操作
                        isMutiDelete = false;
                        // Deletes just the swiped row; that position is dropped from dataList once
                        // the server confirms.
                        deleteHistory(dataList.get(position).videoUuid, position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void setListener() {
        //item点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                HistoryRecordBeen.DataBean.DataListBean videoData = dataList.get(position);
                // The chosen id is handed over through the shared Record field rather than as an
                // Intent extra.
                Record.videoUuid = videoData.videoUuid;
                startActivity(new Intent(HistoryActivity.this, VideoDetailActivity.class));
            }
        });
        //删除按钮的点击事件
        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMutiHistory();
            }
        });

        //全选按钮的点击事件
        button_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button both selects and clears all rows. The flag says whether every row is
                // chosen; changeView keeps it in line with the rows ticked by hand.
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

        //编辑按钮的点击事件
        top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows or hides the checkboxes; the rows' chosen flags are kept when edit
                // mode is left.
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
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                // A reload restarts at page 1 and, on success, replaces the whole list.
                isRefresh = true;
                whichPage = 1;
                getHistoryData();
            }

            @Override
            public void onLoad(int direction) {
                isRefresh = false;
                // nextPage is read from the most recent successful response, which getHistoryData
                // stores as the shared instance.
                if (HistoryRecordBeen.getInstance().data.nextPage) {
                    whichPage++;
                    getHistoryData();
                } else {
                    showTip(getString(R.string.no_more_history));
                    // No request is sent here, so the spinner has to be stopped directly.
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Starts a batch delete of each row whose isChoose is set: it counts them, joins their ids
     * into one comma-separated string, records their indexes, and sends a single delete request.
     * The 0 passed as position is not used, because isMutiDelete sends the response to deleteItem
     * instead.
     */
    private void deleteMutiHistory() {
        isMutiDelete = true;
        recordDeleteNb = 0;
        haveDeleteNb = 0;
        deleteItem.clear();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isChoose) {
                recordDeleteNb++;
            }
        }
        String video_uuid = "";
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isChoose) {
                // Inserting at the front keeps indexes highest first: choosing rows 1 and 4 gives
                // [4, 1], so removing 4 first leaves row 1 where it was.
                deleteItem.add(0, i);
                if (i != dataList.size()) {
                    video_uuid = video_uuid + dataList.get(i).videoUuid + ",";
                } else {
                    video_uuid = video_uuid + dataList.get(i).videoUuid;
                }
            }
        }
        deleteHistory(video_uuid, 0);
    }

    /**
     * Syncs the empty-state views and the select-all/delete buttons with the rows' isChoose flags,
     * and resets isChooseAll to match. Example: with 3 rows and 2 ticked, the last branch runs,
     * showing Select all with delete on; ticking the third makes record equal the size, so the
     * button reads Cancel select all.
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
                record++;
            }
        }
        isChooseAll = record == dataList.size();
        // With no rows, record and size are both 0, so this branch is taken.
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
     * Posts for page whichPage; on a 200 status it stores the response as the shared
     * HistoryRecordBeen instance, clears the rows on a reload, then appends the page's rows. Any
     * other status or a network error rolls back a load-more page and shows a tip. The spinner is
     * stopped on every path.
     */
    private void getHistoryData() {
        dataMap.put("page",String.valueOf(whichPage));
        String url = Constants.GetHistoryURL();
        MyLog.i(Constants.Log, "HistoryActivity:" + url);
        GsonRequest<HistoryRecordBeen> request = new GsonRequest<>(Request.Method.POST, url, HistoryRecordBeen.class, dataMap, new Response.Listener<HistoryRecordBeen>() {
            @Override
            public void onResponse(HistoryRecordBeen value) {
                MyProgress.dismiss();
                if (value.status.equals("200")) {
                    // Stored before the checks below so that onLoad can read nextPage from it.
                    HistoryRecordBeen.setInstance(value);
                    if (isRefresh) {
                        dataList.clear();
                    }
                    // A page with no data or no rows still counts as a success; only the clear for
                    // a reload takes effect.
                    if (HistoryRecordBeen.getInstance() != null && HistoryRecordBeen.getInstance().data != null && HistoryRecordBeen.getInstance().data.dataList != null) {
                        dataList.addAll(HistoryRecordBeen.getInstance().data.dataList);
                    }
                    // The first success builds the adapter even when there are no rows; setAdapter
                    // shows the empty state itself in that case.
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
                        whichPage--;
                    }
                    refreshLayout.setRefreshing(false);
                    showTip(getString(R.string.error_message_1));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgress.dismiss();
                if (!isRefresh) {
                    whichPage--;
                }
                refreshLayout.setRefreshing(false);
                showTip(getString(R.string.error_message_2));
            }
        });
        App.requestQueues.add(request);
    }

    /**
     * Posts the id string to the delete endpoint. Rows leave dataList only on a 200 status, so a
     * rejected or failed request leaves the list and the selection as they were.
     */
    private void deleteHistory(String video_uuid, final int position) {
        dataMap.put("video_uuid", video_uuid);
        String url = Constants.GetDeletehistoryURL();
        MyLog.i(Constants.Log, "HistoryActivity:" + url);
        GsonRequest<ShareResult> request = new GsonRequest<>(Request.Method.POST, url, ShareResult.class, dataMap, new Response.Listener<ShareResult>() {
            @Override
            public void onResponse(ShareResult value) {
                MyProgress.dismiss();
                if (value.getStatus().equals("200")) {
                    if (isMutiDelete) {
                        for (int i = 0; i < deleteItem.size(); i++) {
                            // Unboxed to int so that List.remove(int) removes by index; passing
                            // the Integer would call remove(Object) instead.
                            int j = deleteItem.get(i);
                            dataList.remove(j);
                        }
                        adapter.notifyDataSetChanged();
                        // Refreshes the empty state and the buttons, since the removed rows may
                        // have been the chosen ones or the last ones.
                        changeView();
                    } else {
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
            public void onErrorResponse(VolleyError error) {
                MyProgress.dismiss();
                showTip(getString(R.string.error_message_2));
            }
        });
        App.requestQueues.add(request);
    }

    /**
     * Builds the list adapter over dataList. The empty-state views are set here only when the
     * first load is empty; later changes to them come from changeView.
     */
    private void setAdapter() {
        if (dataList == null || dataList.size() == 0) {
            refreshLayout.setVisibility(View.GONE);
            top_right.setVisibility(View.INVISIBLE);

            no_content_layout.setVisibility(View.VISIBLE);
        }
        adapter = new CommonAdapter<HistoryRecordBeen.DataBean.DataListBean>(HistoryActivity.this, dataList, R.layout.item_history) {
            @Override
            public void convert(ViewHolder helper, HistoryRecordBeen.DataBean.DataListBean item) {
                TextView name = helper.getView(R.id.tv_name);
                final CheckBox checBox = helper.getView(R.id.checkbox);
                ImageView imageView = helper.getView(R.id.iv_icon);
                TextView time = helper.getView(R.id.tv_time);
                name.setText(item.name);
                time.setText(item.historyDate);
                Glide.with(HistoryActivity.this).load(item.appPicUrl).placeholder(R.drawable.default_video).centerCrop().animate(R.anim.gradually_show).into(imageView);
                Recycle.ImageDrawable(imageView);
                if (IsEdit) {
                    checBox.setVisibility(View.VISIBLE);
                } else {
                    checBox.setVisibility(View.GONE);
                }
                // Set from the flag on every bind so the box always matches the item being shown.
                if (item.isChoose) {
                    checBox.setChecked(true);
                } else {
                    checBox.setChecked(false);
                }

                // The click has already flipped the box, so its new state is copied back to the
                // item and the buttons are synced.
                checBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.isChoose = checBox.isChecked();
                        changeView();
                    }
                });
            }
        };
        mListView.setAdapter(adapter);
    }
}
