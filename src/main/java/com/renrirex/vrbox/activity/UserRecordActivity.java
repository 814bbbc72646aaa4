/*
 * Shows a viewing-history screen: a ListView inside a SwipyRefreshLayout, plus a back button that
 * finishes the activity. onCreate hides the title bar, sets the layout and wires the views.
 * Pull-down and load-more callbacks both go through dataOption, which only clears the refreshing
 * indicator.
 */
package com.renrirex.vrbox.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.renrirex.vrbox.R;
import com.renrirex.vrbox.been.VideoBeen;
import com.renrirex.vrbox.view.SwipyRefreshLayout;

import java.util.List;

/**
 * 观看历史记录界面
 *
 */
public class UserRecordActivity extends Activity implements SwipyRefreshLayout.OnRefreshListener {
	private ImageView iv_back;
	private SwipyRefreshLayout mSwipyRefreshLayout;
	private ListView mListView;
	// 刷新控制
	private int startIndex = 1;
    private final int TOP_REFRESH = 1;
    private final int BOTTOM_REFRESH = 2;
    // 是否已经进行过下拉刷新
    private Boolean isFirstLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		setContentView(R.layout.activity_record);
		initViews();
	}
	
	private void initViews(){
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
        mSwipyRefreshLayout = (SwipyRefreshLayout) this.findViewById(R.id.main_SwipyRefreshLayout);
        mListView = (ListView) this.findViewById(R.id.lv);
        mSwipyRefreshLayout.setFirstIndex(startIndex);
        mSwipyRefreshLayout.setOnRefreshListener(this);

		
		initListener();
	}

	private void initListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    private void createListData(){}

    private void addListData(List<VideoBeen> dataList,int startIndex){}

    private void dataOption(int model,int start){
        // Both TOP_REFRESH and BOTTOM_REFRESH reach this default branch, so each refresh just
        // stops the spinner.
        switch (model) {
            default:
            mSwipyRefreshLayout.setRefreshing(false);
        }
    }

	@Override
	public void onRefresh(int firstIndex) {
        isFirstLoad = true;
        dataOption(TOP_REFRESH,firstIndex);
	}
	@Override
	public void onLoad(int lastIndex) {
        // Before any pull-down, the index is bumped by one (lastIndex 1 becomes 2); after one, it
        // passes through unchanged.
        dataOption(BOTTOM_REFRESH, (isFirstLoad ? lastIndex : ++lastIndex));
	}
}
