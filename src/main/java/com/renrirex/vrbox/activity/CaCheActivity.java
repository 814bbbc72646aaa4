/*
 * Shows the offline-video cache screen, with downloads still in progress in one swipe-to-delete
 * list and finished downloads in a second. The in-progress rows come from App.manager, whose task
 * listener pushes progress, stop, error and success events back into listdata and the visible
 * rows. Finished rows are loaded from DataKeeper by dealFinishData. An edit mode shows checkboxes
 * for choosing rows in both lists. Every change to either list ends in changeView, which sets
 * which layouts are shown and updates the select-all and delete buttons.
 */
package com.renrirex.vrbox.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrirex.vrbox.App;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.base.BaseActivity;
import com.renrirex.vrbox.base.CommonAdapter;
import com.renrirex.vrbox.base.ViewHolder;
import com.renrirex.vrbox.fileDownLoad.DataKeeper;
import com.renrirex.vrbox.fileDownLoad.DownLoadListener;
import com.renrirex.vrbox.fileDownLoad.ListAdapter;
import com.renrirex.vrbox.fileDownLoad.TaskInfo;
import com.renrirex.vrbox.fileDownLoad.dbcontrol.FileHelper;
import com.renrirex.vrbox.fileDownLoad.dbcontrol.bean.SQLDownLoadInfo;
import com.renrirex.vrbox.tools.Get;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.tools.Recycle;
import com.renrirex.vrbox.tools.SetListView;
import com.zxh.swipemenulistview.SwipeMenu;
import com.zxh.swipemenulistview.SwipeMenuCreator;
import com.zxh.swipemenulistview.SwipeMenuItem;
import com.zxh.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存界面ui and 核心数据
 * */
public class CaCheActivity extends BaseActivity {

	private Button button_start, button_pass;
	/**
	 * True while the checkboxes are shown; both list adapters read it when they draw rows.
	 */
	private boolean IsEdit = false;
	/**
	 * Flipped by the select-all button and also recomputed by changeView, so it stays true after
	 * the user ticks every box by hand.
	 */
	private boolean isChooseAll = false;
	private SwipeMenuListView mListView, mFinishListView;
	private TextView top_center, top_right_text;
	private LinearLayout top_left, choose_layout, pass_start_layout;
	private RelativeLayout top_right, no_content_layout;
	private Button button_select_all, button_delete;
	private ScrollView scrollView;
	// 正在缓存
	private ArrayList<TaskInfo> listdata = new ArrayList<TaskInfo>();
	private ListAdapter adapter;
	/**
	 * Finished downloads; dealFinishData replaces this list and rebuilds myFinishAdapter on it.
	 */
	private List<SQLDownLoadInfo> myFinishList = new ArrayList<SQLDownLoadInfo>();
	private CommonAdapter myFinishAdapter;

	@Override
	protected void init() {
		setContentView(R.layout.activity_ca_che);
	}

	@Override
	protected void findView() {
		mListView = (SwipeMenuListView) findViewById(R.id.listView);
		mFinishListView = (SwipeMenuListView) findViewById(R.id.finishListView);
		top_center = (TextView) findViewById(R.id.top_center);
		top_left = (LinearLayout) findViewById(R.id.top_left);
		top_right = (RelativeLayout) findViewById(R.id.top_right_layout);
		top_right_text = (TextView) findViewById(R.id.top_right_text);
		choose_layout = (LinearLayout) findViewById(R.id.choose_layout);
		button_select_all = (Button) findViewById(R.id.button_select_all);
		button_delete = (Button) findViewById(R.id.button_delete);
		no_content_layout = (RelativeLayout) findViewById(R.id.no_content_layout);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		pass_start_layout = (LinearLayout) findViewById(R.id.pass_start_layout);
		button_start = (Button) findViewById(R.id.button_start_all);
		button_pass = (Button) findViewById(R.id.button_pass_all);
	}

	@Override
	protected void setDefault() {
		top_center.setText(getString(R.string.cache));
		top_right_text.setText(getString(R.string.edit));
		button_delete.setEnabled(false);
		dealFinishData();
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// add "delete" item to menu
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);
		mFinishListView.setMenuCreator(creator);
		// listener item click event
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// Removes the task from the manager and from the shown list, then
						// refreshes the layout state so an emptied screen shows the no-content
						// view.
						switch (index) {
						case 0:
							App.manager.deleteTask(listdata.get(position)
									.getTaskID());
							listdata.remove(position);
							adapter.notifyDataSetChanged();
							changeView();
							break;
						}
					}
				});
		mFinishListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						switch (index) {
						case 0:
							// Deletes the finished record and its file name through DataKeeper,
							// then drops the row locally.
							new DataKeeper(CaCheActivity.this).deleteFinish(
									myFinishList.get(position).getTaskID(),
									myFinishList.get(position).getFileName());
							myFinishList.remove(position);
							myFinishAdapter.notifyDataSetChanged();
							changeView();
							break;
						}
					}
				});
		// 设置下载adapter
		listdata = App.manager.getAllTask();
		adapter = new ListAdapter(this, CaCheActivity.this, App.manager,
				listdata, IsEdit);
		mListView.setAdapter(adapter);
		// Sizes the list to its rows, since it sits inside the shared ScrollView with the finished
		// list.
		SetListView.setListViewHeight(mListView);
		changeView();
	}

	@Override
	protected void setListener() {
		button_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks every task as downloading before the manager starts them, so the rows
				// redraw in the running state at once.
				for (int i = 0; i < listdata.size(); i++) {
					listdata.get(i).setOnDownloading(true);
				}
				App.manager.startAllTask();
				adapter.notifyDataSetChanged();
			}
		});
		button_pass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < listdata.size(); i++) {
					listdata.get(i).setOnDownloading(false);
				}
				App.manager.stopAllTask();
				adapter.notifyDataSetChanged();
			}
		});
		button_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Splits both lists into kept rows and chosen rows; chosen ones are deleted from
				// the manager or DataKeeper as they are met.
				ArrayList<TaskInfo> dealList = new ArrayList<TaskInfo>();// 过滤后未下载的数据
				List<SQLDownLoadInfo> dealFinishList = new ArrayList<SQLDownLoadInfo>();// 过滤后已下载的数据
				for (TaskInfo task : listdata) {
					if (task.isChoose) {
						App.manager.deleteTask(task.getTaskID());
					} else {
						dealList.add(task);
					}
				}
				for (SQLDownLoadInfo sql : myFinishList) {
					if (sql.isChoose) {
						new DataKeeper(CaCheActivity.this).deleteFinish(
								sql.getTaskID(), sql.getFileName());
					} else {
						dealFinishList.add(sql);
					}
				}
				// The lists are cleared and refilled in place rather than reassigned, then both
				// adapters are told to redraw.
				listdata.clear();
				listdata.addAll(dealList);
				myFinishList.clear();
				myFinishList.addAll(dealFinishList);
				adapter.notifyDataSetChanged();
				myFinishAdapter.notifyDataSetChanged();
				changeView();
			}
		});
		button_select_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same choice flag is then written to every row of both lists; changeView
				// re-derives isChooseAll from the flags afterwards.
				isChooseAll = !isChooseAll;
				if (isChooseAll) {
					for (int i = 0; i < listdata.size(); i++) {
						listdata.get(i).isChoose = true;
					}
					for (int i = 0; i < myFinishList.size(); i++) {
						myFinishList.get(i).isChoose = true;
					}
				} else {
					for (int i = 0; i < listdata.size(); i++) {
						listdata.get(i).isChoose = false;
					}
					for (int i = 0; i < myFinishList.size(); i++) {
						myFinishList.get(i).isChoose = false;
					}
				}
				adapter.notifyDataSetChanged();
				myFinishAdapter.notifyDataSetChanged();
				changeView();
			}
		});
		mFinishListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Stores the file name in Record, then opens the player on the file's path under
				// the default download folder in auto view mode.
				Record.videoTypeName = myFinishList.get(position).getFileName();
				// 独立播放
				Intent intent = new Intent(CaCheActivity.this,
						MyVideoPlayerActivity.class);
				Uri uri = Uri.parse(FileHelper.getFileDefaultPath() + "/"
						+ myFinishList.get(position).getFileName());
				intent.setData(uri);
				intent.putExtra("mode", MyVideoPlayerActivity.ViewModeAUTO);
				startActivity(intent);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// A tap toggles the task: a running one is stopped; a stopped one is restarted
				// only when its progress is not 100, so a complete task is left alone.
				if (listdata.get(position).isOnDownloading()) {
					listdata.get(position).setOnDownloading(false);
					App.manager.stopTask(listdata.get(position).getTaskID());
				} else {
					if (listdata.get(position).getProgress() != 100) {
						listdata.get(position).setOnDownloading(true);
						App.manager.startTask(listdata.get(position).getTaskID());
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		top_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ListAdapter is given IsEdit in its constructor, so a new one is built on each
				// toggle; the finished adapter reads IsEdit in convert, so a redraw is enough
				// there.
				IsEdit = !IsEdit;
				if (IsEdit) {
					top_right_text.setText(getString(R.string.cancel));
					choose_layout.setVisibility(View.VISIBLE);
					pass_start_layout.setVisibility(View.GONE);
				} else {
					top_right_text.setText(getString(R.string.edit));
					choose_layout.setVisibility(View.GONE);
					pass_start_layout.setVisibility(View.VISIBLE);
				}
				adapter = new ListAdapter(CaCheActivity.this,
						CaCheActivity.this, App.manager, listdata, IsEdit);
				mListView.setAdapter(adapter);
				myFinishAdapter.notifyDataSetChanged();
			}
		});
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		App.manager.setAllTaskListener(new DownLoadListener() {

			@Override
			public void onStart(SQLDownLoadInfo downLoadInfo) {
			}

			@Override
			public void onProgress(SQLDownLoadInfo downLoadInfo,
					boolean isSupportBreakpoint) {
				// Finds the task by ID, stores the new sizes on it, then updates the row directly
				// instead of redrawing the whole list.
				for (int i = 0; i < listdata.size(); i++) {
					if (listdata.get(i).getTaskID()
							.equals(downLoadInfo.getTaskID())) {
						listdata.get(i).setDownFileSize(
								downLoadInfo.getDownloadSize());
						listdata.get(i).setFileSize(downLoadInfo.getFileSize());

						View vis = mListView.getChildAt(i);
						 // getChildAt returns null when no row view exists at that index, and a
						 // zero file size would divide by zero, so in either case only the
						 // TaskInfo is updated.
						 if (vis != null
								&& downLoadInfo.getFileSize() != 0) {
						TextView speed = (TextView) vis.findViewById(R.id.speed);
						TextView size = (TextView) vis.findViewById(R.id.size);
						ProgressBar progressbarview = (ProgressBar) vis.findViewById(R.id.progressbar);
						// Percent is size times 100 over total: 2048 of 8192 gives 2048*100/8192 =
						// 25.
						progressbarview.setProgress((int) (downLoadInfo
								.getDownloadSize() * 100 / downLoadInfo
								.getFileSize()));
						String text = Get.getChangeSize(downLoadInfo
								.getDownloadSize())
								+ "/"
								+ Get.getChangeSize(downLoadInfo
										.getFileSize());
						size.setText(text);
						speed.setText(Get.getDownSpeed(downLoadInfo
								.getDownLoadSpeed()));
						 }
						break;
					}
				}
			}

			// Same update as onProgress, but the speed text is cleared because the task is no
			// longer running.
			@Override
			public void onStop(SQLDownLoadInfo downLoadInfo,
					boolean isSupportBreakpoint) {
				for (int i = 0; i < listdata.size(); i++) {
					if (listdata.get(i).getTaskID()
							.equals(downLoadInfo.getTaskID())) {
						listdata.get(i).setDownFileSize(
								downLoadInfo.getDownloadSize());
						listdata.get(i).setFileSize(downLoadInfo.getFileSize());

						View vis = mListView.getChildAt(i);
						if (vis != null
								&& downLoadInfo.getFileSize() != 0) {
							TextView speed = (TextView) vis
									.findViewById(R.id.speed);
							TextView size = (TextView) vis
									.findViewById(R.id.size);
							ProgressBar progressbarview = (ProgressBar) vis
									.findViewById(R.id.progressbar);
							progressbarview.setProgress((int) (downLoadInfo
									.getDownloadSize() * 100 / downLoadInfo
									.getFileSize()));
							String text = Get.getChangeSize(downLoadInfo
									.getDownloadSize())
									+ "/"
									+ Get.getChangeSize(downLoadInfo
											.getFileSize());
							size.setText(text);
							speed.setText("");
						}
						break;
					}
				}
			}

			@Override
			public void onError(SQLDownLoadInfo downLoadInfo) {
				// Only marks the task as not downloading so its row shows the stopped state.
				for (TaskInfo task : listdata) {
					if (task.getTaskID().equals(downLoadInfo.getTaskID())) {
						task.setOnDownloading(false);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}

			@Override
			public void onSuccess(SQLDownLoadInfo downLoadInfo) {
				// The loop breaks right after the removal, so the iterator is not advanced on the
				// changed list.
				for (TaskInfo task : listdata) {
					if (task.getTaskID().equals(downLoadInfo.getTaskID())) {
						listdata.remove(task);
						adapter.notifyDataSetChanged();
						break;
					}
				}
				// Reloads the finished list from DataKeeper so the completed file appears there.
				dealFinishData();
				changeView();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The manager outlives this screen, so its listener, which holds these views, is dropped.
		App.manager.setAllTaskListener(null);
	}

	/**
	 * Reloads the finished downloads and builds a fresh adapter over them; called on start-up and
	 * after each completed download.
	 */
	public void dealFinishData() {
		myFinishList.clear();
		myFinishList = new DataKeeper(this).getAllFinishInfo();
		myFinishAdapter = new CommonAdapter<SQLDownLoadInfo>(this,
				myFinishList, R.layout.item_history) {

			@Override
			public void convert(ViewHolder helper,
					final SQLDownLoadInfo item) {
				// Binds one finished row: thumbnail, split file name, readable size, and a
				// checkbox shown only in edit mode.
				final ImageView thumb = helper.getView(R.id.iv_icon);
				final TextView name = helper.getView(R.id.tv_name);
				final TextView size = helper.getView(R.id.tv_time);
				final CheckBox checkbox = helper.getView(R.id.checkbox);

				// 加载图片
				Glide.with(CaCheActivity.this)
						.load(item.getImgUrl()).placeholder(R.drawable.default_video).centerCrop()
						.animate(R.anim.gradually_show).into(thumb);
				Recycle.ImageDrawable(thumb);
				name.setText(Get.getSplitName(item.getFileName()));
				size.setText(Get.getChangeSize(item
						.getFileSize()));

				if (IsEdit) {
					checkbox.setVisibility(View.VISIBLE);
				} else {
					checkbox.setVisibility(View.GONE);
				}

				if (item.isChoose) {
					checkbox.setChecked(true);
				} else {
					checkbox.setChecked(false);
				}

				// Writes the checkbox state back onto the item so the delete and select-all
				// handlers see it, then refreshes the button states.
				checkbox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						item.isChoose = checkbox.isChecked();
						changeView();
					}
				});
			}
		};
		// Resizes the list to its rows because it sits inside the shared ScrollView.
		mFinishListView.setAdapter(myFinishAdapter);
		SetListView.setListViewHeight(mFinishListView);
	}

	/**
	 * Hides the start/pause bar when no task is in progress and shows the empty layout when both
	 * lists are empty.
	 */
	public void changeView() {

		if (listdata != null && listdata.size() == 0) {
			pass_start_layout.setVisibility(View.GONE);
		} else {
			pass_start_layout.setVisibility(View.VISIBLE);
		}
		// 修改列表视图的显示
		if ((listdata != null && listdata.size() != 0)
				|| (myFinishList != null && myFinishList.size() != 0)) {
			top_right.setVisibility(View.VISIBLE);
			no_content_layout.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);// 内容显示
		} else {
			choose_layout.setVisibility(View.GONE);
			no_content_layout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			top_right.setVisibility(View.INVISIBLE);
			pass_start_layout.setVisibility(View.GONE);// 按钮隐藏
		}
		// 判断是否处于全选状态
		int record = 0;
		for (int i = 0; i < listdata.size(); i++) {
			if (listdata.get(i).isChoose) {
				record++;
			}
		}
		for (int i = 0; i < myFinishList.size(); i++) {
			if (myFinishList.get(i).isChoose) {
				record++;
			}
		}
		// With both lists empty, 0 equals 0, so this branch is taken and delete is enabled with
		// nothing to delete.
		isChooseAll = record == (listdata.size() + myFinishList.size());
		if (record == (listdata.size() + myFinishList.size())) {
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
