/*
 * Shows the locally stored collection items in a swipeable list, where each row opens a video, a
 * web page or an article, and lets the user delete rows one by one by swiping or as a batch. init
 * loads the beans from LocalCollectManager into dataList, and setDefault and setListener rely on
 * that list and on the views that findView binds. dataList is the very list the adapter wraps, so
 * every deletion first removes the database row by uuid, then the bean, then calls
 * notifyDataSetChanged. After that, changeView brings the empty placeholder, the edit button and
 * the select-all and delete bar in line with the list. Selection lives in each bean's choose flag,
 * and IsEdit decides at bind time whether checkboxes show.
 */
package com.renrirex.vrbox.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.base.BaseActivity;
import com.renrirex.vrbox.base.CommonAdapter;
import com.renrirex.vrbox.base.ViewHolder;
import com.renrirex.vrbox.been.ShareListBeen;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.db.LocalCollectManager;
import com.renrirex.vrbox.tools.Get;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.tools.Recycle;
import com.renrirex.vrbox.tools.SeparateUrl;
import com.renrirex.vrbox.view.SwipyRefreshLayout;
import com.zxh.swipemenulistview.SwipeMenu;
import com.zxh.swipemenulistview.SwipeMenuCreator;
import com.zxh.swipemenulistview.SwipeMenuItem;
import com.zxh.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 交互收藏动画详情页
 */
public class CollectInterPlayActivty extends BaseActivity {
    /**
     * Only built when the list is non-empty at start; it wraps dataList itself, so changing
     * dataList and calling notifyDataSetChanged redraws the rows.
     */
    private CommonAdapter adapter;
    private SwipeMenuListView mListView;

    /**
     * The one list shared by the adapter, the swipe delete, the batch delete and the select-all
     * logic; list positions equal adapter positions.
     */
    private List<ShareListBeen.DataBean.DataListBean> dataList;
    private TextView top_center;
    private LinearLayout top_left;
    private RelativeLayout top_right;
    private TextView top_right_text;
    private LinearLayout choose_layout;//批量管理栏
    private RelativeLayout no_content_layout;//空内容布局
    private Button button_select_all;//全选按钮
    private Button button_delete;//删除按钮
    private SwipyRefreshLayout refreshLayout;
    //数据库操作对象
    private LocalCollectManager localCollectManager;

    /**
     * Read in convert only when a row is bound, so each change of this flag is followed by
     * notifyDataSetChanged.
     */
    private boolean IsEdit = false;//是否处于编辑状态
    private boolean isMutiDelete = false;//是否处于批量删除状态
    /**
     * Flipped by the select-all button and recomputed in changeView from the actual choices.
     */
    private boolean isChooseAll = false;//是否处于全选状态


    @Override
    protected void init() {
        setContentView(R.layout.activity_collect_inter_play_activty);

        localCollectManager = new LocalCollectManager(this);
        // Loaded once here; a pull to refresh refills this same list instance instead of replacing
        // it.
        dataList = localCollectManager.getAllCollectInfo();
        MyLog.i(Constants.Log, "CollectInterPlayActivty:" + dataList.toString());
    }

    @Override
    protected void findView() {
        top_center = (TextView) findViewById(R.id.top_center);
        top_left = (LinearLayout) findViewById(R.id.top_left);
        top_right = (RelativeLayout) findViewById(R.id.top_right_layout);
        top_right_text = (TextView) findViewById(R.id.top_right_text);
        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        choose_layout = (LinearLayout) findViewById(R.id.choose_layout);
        button_select_all = (Button) findViewById(R.id.button_select_all);
        button_delete = (Button) findViewById(R.id.button_delete);
        no_content_layout = (RelativeLayout) findViewById(R.id.no_content_layout);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.main_SwipyRefreshLayout);

    }

    @Override
    protected void setDefault() {
        top_center.setText(getString(R.string.collection_url));
        top_right_text.setText(getString(R.string.edit));

        /***************************************
         *                                     *
         *         设置侧滑删除                  *
         *                                     *
         ***************************************/
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());

                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);
        /***************************************
         *                                     *
         *           设置侧滑响应事件              *
         *                                     *
         ***************************************/
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu creator adds a single item, so index 0 is the delete action and any
                // other index does nothing.
                switch (index) {
                    case 0:
                        // Delete

                        localCollectManager.deleteCollectInfo(dataList.get(position).getUuid());
                        // The bean's uuid is read before this remove, because afterwards the same
                        // position holds the next item.
                        dataList.remove(position);
                        adapter.notifyDataSetChanged();
                        changeView();
                        break;
                }
            }
        });
        // With nothing stored at start no adapter is created, the list area is hidden and the edit
        // button is invisible, so edit mode cannot be entered.
        if (dataList.size() == 0) {
            no_content_layout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            top_right.setVisibility(View.INVISIBLE);
        } else {
            setAdapter();
        }
    }

    private void setAdapter() {

        adapter = new CommonAdapter<ShareListBeen.DataBean.DataListBean>(this, dataList, R.layout.item_inter_collection) {

            @Override
            public void convert(ViewHolder helper, final ShareListBeen.DataBean.DataListBean item) {
                ImageView img_head = helper.getView(R.id.img_head);
                TextView text_name = helper.getView(R.id.text_name);
                TextView text_time = helper.getView(R.id.text_time);
                TextView text_content = helper.getView(R.id.text_content);
                ImageView img_play = helper.getView(R.id.img_play);
                final CheckBox checBox = helper.getView(R.id.checkbox);

                // Glide tied to this activity stops the load with the activity's lifecycle; the
                // placeholder shows until the avatar arrives.
                Glide.with(CollectInterPlayActivty.this).load(item.getAvatar()).placeholder(R.drawable.default_game).centerCrop().animate(R.anim.gradually_show).into(img_head);
                Recycle.ImageDrawable(img_head);

                // Both branches set the state explicitly so a row view reused for another item
                // keeps no stale checkbox visibility or tick.
                if (IsEdit) {
                    checBox.setVisibility(View.VISIBLE);
                } else {
                    checBox.setVisibility(View.GONE);
                }
                if (item.isChoose()) {
                    checBox.setChecked(true);
                } else {
                    checBox.setChecked(false);
                }
                checBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean takes the box's new checked state; the row already shows it, so
                        // only changeView is needed to update the bar, not a rebind.
                        item.setChoose(checBox.isChecked());
                        changeView();
                    }
                });
                text_name.setText(item.getNickName());

                text_time.setText(item.getCreateTime());
                text_content.setText(item.getContent());

                /**
                 * 点击事件
                 * 1. 视频播放 url=视频地址或网页
                 * 2. 文章    contentHtmlUrl=图文文章
                 */
                img_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 1 uses url, type 2 uses contentHtmlUrl, and any other type leaves
                        // the click without effect.
                        switch (item.getShareType()) {
                            //点击播放视频
                            case 1:
                                // An empty url makes the click do nothing.
                                if (!TextUtils.isEmpty(item.getUrl())) {
                                    //判断是否是视频
                                    if (!Get.isVideo(item.getUrl())) {

                                        Intent intent = new Intent(CollectInterPlayActivty.this, WebViewActivity.class);
                                        // The intent carries only this selector number; the name
                                        // and URL travel in the static Record fields, so they are
                                        // assigned before startActivity.
                                        intent.putExtra("which", 6);
                                        //设置视频名与URL
                                        Record.videoTypeName = item.getContent();
                                        Record.htmlUrl = item.getUrl();
                                        startActivity(intent);

                                    } else {
                                        Record.videoTypeName = item.getContent();
                                        Intent intent = new Intent(CollectInterPlayActivty.this, MyVideoPlayerActivity.class);
                                        // The video URL goes as the intent's data, and the mode
                                        // extra is derived from the same URL by
                                        // SeparateUrl.GetVideoType.
                                        intent.setData(Uri.parse(item.getUrl()));
                                        intent.putExtra("mode", SeparateUrl.GetVideoType(item.getUrl()));
                                        startActivity(intent);
                                    }
                                }
                                break;
                            //打开文章
                            case 2:
                                // The article URL is again handed over through Record and set
                                // before the activity starts, with a different selector value than
                                // the web page case.
                                Record.htmlUrl = item.getContentHtmlUrl();
                                Intent intent = new Intent(CollectInterPlayActivty.this, WebViewActivity.class);
                                intent.putExtra("which", 5);
                                startActivity(intent);
                                break;
                        }
                    }
                });
            }
        };
        mListView.setAdapter(adapter);//设置适配器

    }

    @Override
    protected void setListener() {
        /**listview点击事件**/
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        //删除
        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMutiCollect();
            }
        });
        //全选
        button_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because changeView recomputes this flag, ticking all three of three boxes one by
                // one sets it true, and one tap here then clears all of them.
                isChooseAll = !isChooseAll;
                if (isChooseAll) {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setChoose(true);
                    }
                } else {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setChoose(false);
                    }
                }
                // Rows were bound with the old choose values, so they must be rebound to show the
                // new ticks.
                adapter.notifyDataSetChanged();
                changeView();
            }
        });
        //编辑框
        top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choices stay stored on the beans when edit mode is left, so they reappear on the
                // next entry.
                IsEdit = !IsEdit;
                if (IsEdit) {
                    top_right_text.setText(getString(R.string.cancel));
                    choose_layout.setVisibility(View.VISIBLE);
                } else {
                    top_right_text.setText(getString(R.string.edit));
                    choose_layout.setVisibility(View.GONE);
                }
                // Rebinding every row shows or hides its checkbox according to the new IsEdit.
                adapter.notifyDataSetChanged();
            }
        });
        /*****************
         **退出*
         *******************/
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectInterPlayActivty.this.finish();
            }
        });


        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                // The adapter keeps the list it was built with, so the stored rows are copied into it.
                dataList.clear();
                dataList.addAll(localCollectManager.getAllCollectInfo());
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onLoad(int direction) {
                // Pulling from the bottom loads nothing, since all items come from the local store
                // at once; it only shows a tip and stops the spinner.
                showTip(getString(R.string.no_more_data));
                refreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Deletes each chosen bean's database row during the scan, then removes the beans from
     * dataList and updates the view.
     */
    private void deleteMutiCollect() {
        isMutiDelete = true;
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isChoose()) {
                // 倒序记录下标，便于后续从后往前删除
                list.add(0, i);

                // Deleting the stored row does not change dataList, so the scan's indices stay
                // valid while it runs.
                localCollectManager.deleteCollectInfo(dataList.get(i).getUuid());

            }
        }
        // Indices come out highest first, so each removal leaves the lower ones in place; with
        // items 1 and 3 chosen out of five, list is [3, 1], and removing 3 before 1 removes
        // exactly those two.
        for (int i = 0; i < list.size(); i++) {
            int position = list.get(i);
            // position is a primitive int, so remove(int) deletes by index rather than looking for
            // an equal Integer object.
            dataList.remove(position);
        }
        adapter.notifyDataSetChanged();
        changeView();
    }

    private void changeView() {
        // With no items left, the batch bar is hidden and the edit button becomes invisible while
        // the placeholder shows.
        if (dataList == null || dataList.size() == 0) {
            choose_layout.setVisibility(View.GONE);
            no_content_layout.setVisibility(View.VISIBLE);

            top_right.setVisibility(View.INVISIBLE);
        } else {

            top_right.setVisibility(View.VISIBLE);
            no_content_layout.setVisibility(View.GONE);
        }
        // Counts the chosen beans to pick the select-all label and whether delete is enabled.
        int record = 0;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isChoose()) {
                record++;
            }
        }
        // The select-all flag follows the choices, including boxes ticked one by one.
        isChooseAll = record == dataList.size();
        // The all-chosen check runs first; for three items with two chosen, record is 2, so the
        // last branch offers select all and keeps delete enabled.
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

}
