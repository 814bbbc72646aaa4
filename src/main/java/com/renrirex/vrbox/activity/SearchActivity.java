/*
 * Runs a video search screen that shows up to three recent search words kept in shared
 * preferences, up to ten hot words fetched from the server, and a grid of videos returned for a
 * keyword. A search starts from the search button, a history row or a hot-word slot. The button
 * reads the word from the edit box and is the only path that records it in history; rows and slots
 * write their word into the box first. Volley listeners receive the responses and switch the
 * visible section between history with hot words, the result grid and the no-result layout.
 * searchWordsList holds the full stored history, clearList the shown slice, and dataMap the
 * parameters both requests share.
 */
package com.renrirex.vrbox.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.renrirex.vrbox.App;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.base.BaseActivity;
import com.renrirex.vrbox.base.CommonAdapter;
import com.renrirex.vrbox.base.ViewHolder;
import com.renrirex.vrbox.been.HotWordsBeen;
import com.renrirex.vrbox.been.SearchVideoBeen;
import com.renrirex.vrbox.been.StringListBeen;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.tools.Recycle;
import com.renrirex.vrbox.tools.UseSystem;
import com.renrirex.vrbox.view.MyGridView;
import com.renrirex.vrbox.view.MyProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

	/**
	 * Full search history, newest first; getHistory replaces it with the list parsed from
	 * preferences, and the search button inserts new words at index 0.
	 */
	private List<String> searchWordsList = new ArrayList<>();
	/**
	 * The first three entries of searchWordsList, or fewer; it backs the history ListView, so a
	 * history row position indexes this list.
	 */
	private List<String> clearList = new ArrayList<>();
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	/**
	 * Results of the latest search; getVideoData's response replaces the reference, and the grid's
	 * click handler indexes it by position.
	 */
	private List<SearchVideoBeen.DataBean> videoDataList = new ArrayList<>();
	/**
	 * Stays null until the hot-words request succeeds; slot i on screen shows element i.
	 */
	private List<HotWordsBeen.DataBean> hot_words_data;
	/**
	 * Starts true and selects in refreshVideoView whether a new grid adapter is built or the
	 * existing one is notified.
	 */
	private boolean IsFresh=true;

	/**
	 * Request body for both network calls: the common public parameters copied in init, plus a
	 * keywords entry that each search overwrites and that then stays for later requests.
	 */
	private Map<String, String> dataMap = new HashMap<>();

	@Override
	protected void init() {
		dataMap.putAll(App.mapPubParam);
		// History is stored under the key searchWords in this private preferences file, as JSON
		// text or as an empty string.
		sharedPreferences = getSharedPreferences("searchHistory", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		setContentView(R.layout.search_activity);
	}

	private ScrollView scrollView;
	private ListView listView;//搜索历史列表
	private MyGridView gridView; //搜索结果视频展示列表
	private RelativeLayout layout_no_result;
	private CommonAdapter adapter;

	private TextView clear_history;
	private EditText edit_search;
	private TextView text_search;
	private LinearLayout layout_history;//历史纪录展示
	private LinearLayout layout_hot_words;//热词展示
	private LinearLayout layout_level_1, layout_level_2, layout_level_3, layout_level_4, layout_level_5, layout_level_6;
	private LinearLayout layout_level_7, layout_level_8, layout_level_9, layout_level_10;

	private TextView text_level_1, text_level_2, text_level_3, text_level_4,  text_level_5,  text_level_6;
	private TextView text_level_7, text_level_8, text_level_9, text_level_10;


	@Override
	protected void findView() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		listView = (ListView) findViewById(R.id.listView);
		gridView = (MyGridView) findViewById(R.id.gridview);
		layout_no_result = (RelativeLayout) findViewById(R.id.no_content_layout);
		clear_history = (TextView) findViewById(R.id.clear_history);
		edit_search = (EditText) findViewById(R.id.edit_search);
		text_search = (TextView) findViewById(R.id.text_search);
		layout_history = (LinearLayout) findViewById(R.id.layout_history);
		layout_hot_words = (LinearLayout) findViewById(R.id.layout_hot_words);

		layout_level_1 = (LinearLayout) findViewById(R.id.layout_level_1);
		layout_level_2 = (LinearLayout) findViewById(R.id.layout_level_2);
		layout_level_3 = (LinearLayout) findViewById(R.id.layout_level_3);
		layout_level_4 = (LinearLayout) findViewById(R.id.layout_level_4);
		layout_level_5 = (LinearLayout) findViewById(R.id.layout_level_5);
		layout_level_6 = (LinearLayout) findViewById(R.id.layout_level_6);
		layout_level_7 = (LinearLayout) findViewById(R.id.layout_level_7);
		layout_level_8 = (LinearLayout) findViewById(R.id.layout_level_8);
		layout_level_9 = (LinearLayout) findViewById(R.id.layout_level_9);
		layout_level_10 = (LinearLayout) findViewById(R.id.layout_level_10);

		text_level_1 = (TextView) findViewById(R.id.text_level_1);
		text_level_2 = (TextView) findViewById(R.id.text_level_2);
		text_level_3 = (TextView) findViewById(R.id.text_level_3);
		text_level_4 = (TextView) findViewById(R.id.text_level_4);
		text_level_5 = (TextView) findViewById(R.id.text_level_5);
		text_level_6 = (TextView) findViewById(R.id.text_level_6);
		text_level_7 = (TextView) findViewById(R.id.text_level_7);
		text_level_8 = (TextView) findViewById(R.id.text_level_8);
		text_level_9 = (TextView) findViewById(R.id.text_level_9);
		text_level_10 = (TextView) findViewById(R.id.text_level_10);

	}

	@Override
	protected void setDefault() {

		// Both calls need the preferences from init and the views from findView, because they read
		// the former and change the latter.
		getHistory();//获取搜索历史
		getHotWords();//获取热词
	}

	@Override
	protected void setListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen video's id goes to the detail screen through the static Record field
				// rather than the Intent, so the field must be set before the activity starts.
				Record.videoUuid=videoDataList.get(position).getVideoUuid();
				startActivity(new Intent(SearchActivity.this, VideoDetailActivity.class));
			}
		});
		text_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank box only shows a hint and sends nothing; history is left unchanged.
				if (TextUtils.isEmpty(edit_search.getText()))
					showTip(getString(R.string.hint7));
				else{
					// The word goes in front of the list; an earlier copy of the same word is not
					// removed, so repeating a search stores it twice. Each word is saved before
					// the request is sent, so it is recorded even if the request fails.
					searchWordsList.add(0, edit_search.getText().toString());
					saveHistory(searchWordsList);
					getVideoData(edit_search.getText().toString());
					UseSystem.hideSystemKeyBoard(SearchActivity.this, edit_search);
				}
			}
		});

		clear_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the list makes saveHistory store an empty string, and the reload in
				// getHistory then finds no words and hides the history section.
				searchWordsList.clear();
				saveHistory(searchWordsList);
				getHistory();
			}
		});

		edit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only an empty box triggers this: history is reloaded from preferences, so words
				// added by recent searches appear, and the hot words come back while the results
				// and no-result views are hidden. Typing text changes nothing here.
				if (TextUtils.isEmpty(edit_search.getText())) {
					getHistory();
					layout_hot_words.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.GONE);
					layout_no_result.setVisibility(View.GONE);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Here position indexes clearList, the three-item slice that backs the list view,
				// not the full history; this search is not added to history.
				edit_search.setText(clearList.get(position));
				getVideoData(clearList.get(position));
				UseSystem.hideSystemKeyBoard(SearchActivity.this, edit_search);
			}
		});

		layout_level_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The get call runs only when this slot is tapped; refreshHotWordsView hides a
				// slot whose word is absent, so a visible slot has a matching entry.
				edit_search.setText(hot_words_data.get(0).getWord());
				getVideoData(hot_words_data.get(0).getWord());
				UseSystem.hideSystemKeyBoard(SearchActivity.this, edit_search);
			}
		});
		layout_level_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_search.setText(hot_words_data.get(1).getWord());
				getVideoData(hot_words_data.get(1).getWord());
				UseSystem.hideSystemKeyBoard(SearchActivity.this, edit_search);
			}
		});
		layout_level_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_search.setText(hot_words_data.get(2).getWord());
				getVideoData(hot_words_data.get(2).getWord());
				UseSystem.hideSystemKeyBoard(SearchActivity.this, edit_search);
			}
		});
		layout_level_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_search.setText(hot_words_data.get(3).getWord());
				getVideoData(hot_words_data.get(3).getWord());
				UseSystem.hideSystemKeyBoard(SearchActivity.this, edit_search);
			}
		});
		layout_level_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_search.setText(hot_words_data.get(4).getWord());
				getVideoData(hot_words_data.get(4).getWord());
				UseSystem.hideSystemKeyBoard(SearchActivity.this, edit_search);
			}
		});
		layout_level_6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_search.setText(hot_words_data.get(5).getWord());
				getVideoData(hot_words_data.get(5).getWord());
				UseSystem.hideSystemKeyBoard(SearchActivity.this, edit_search);
			}
		});
		layout_level_7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_search.setText(hot_words_data.get(6).getWord());
				getVideoData(hot_words_data.get(6).getWord());
				UseSystem.hideSystemKeyBoard(SearchActivity.this, edit_search);
			}
		});
		layout_level_8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_search.setText(hot_words_data.get(7).getWord());
				getVideoData(hot_words_data.get(7).getWord());
				UseSystem.hideSystemKeyBoard(SearchActivity.this, edit_search);
			}
		});
		layout_level_9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_search.setText(hot_words_data.get(8).getWord());
				getVideoData(hot_words_data.get(8).getWord());
				UseSystem.hideSystemKeyBoard(SearchActivity.this, edit_search);
			}
		});
		layout_level_10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_search.setText(hot_words_data.get(9).getWord());
				getVideoData(hot_words_data.get(9).getWord());
				UseSystem.hideSystemKeyBoard(SearchActivity.this, edit_search);
			}
		});
	}

	//保存搜索历史
	private void saveHistory(List<String> list) {
		// Writes the whole list, with no limit on its size, as an object with one array, e.g.
		// ["b","a"] becomes {"searchWords":["b","a"]}; an empty list is stored as an empty string,
		// which getHistory treats as no history. commit writes synchronously before returning.
		if (list.size() > 0) {
			JSONObject object = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			for (String name : list) {
				jsonArray.put(name);
			}
			try {
				object.put("searchWords", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			editor.putString("searchWords", object.toString());
			editor.commit();
		} else {
			editor.putString("searchWords", "");
			editor.commit();
		}
	}

	//获取历史关键词
	private void getHistory() {
		// Both lists are cleared first so that a missing or empty stored value leaves no history.
		// That covers a cleared history and a first run.
		searchWordsList.clear();
		clearList.clear();
		if (!TextUtils.isEmpty(sharedPreferences.getString("searchWords", ""))) {
			// Gson maps the stored object's searchWords array onto StringListBeen; this is the
			// same shape that saveHistory writes.
			StringListBeen been = new Gson().fromJson(sharedPreferences.getString("searchWords", ""), StringListBeen.class);
			searchWordsList = been.getSearchWords();
			// Takes at most three words: with five stored, e.g. [e,d,c,b,a], the list shows e, d
			// and c, while searchWordsList keeps all five for the next save.
			if (searchWordsList.size() > 3) {
				for (int i = 0; i < 3; i++) {
					clearList.add(searchWordsList.get(i));
				}
			} else {
				// When three or fewer words are stored, all of them are copied. clearList stays its
				// own list, so a later add to searchWordsList does not change what the history
				// adapter holds.
				clearList.addAll(searchWordsList);
			}
		}
		// Runs on every path, so the history section is also hidden when nothing was found.
		changeHistoryView();
	}

	/*****************************************
	 *                  网络请求区                         *
	 ****************************************/

	//根据关键词获取列表
	private void getVideoData(String content) {
		// The progress dialog is dismissed in both the success and the error listener, so each
		// call shows it once and hides it once.
		MyProgress.show(this);
		// Putting keywords overwrites the previous search term in the shared map, so the next
		// search sends only the newest word.
		dataMap.put("keywords", content);
		String url = Constants.GetSearchURL();

		MyLog.i(Constants.Log,"SearchActivity:"+url);
		GsonRequest<SearchVideoBeen> request = new GsonRequest<>(
				Request.Method.POST,
				url,
				SearchVideoBeen.class,
				dataMap,
				new Response.Listener<SearchVideoBeen>() {
					@Override
					public void onResponse(SearchVideoBeen been) {
						MyProgress.dismiss();
						// Status is compared as the string "200"; any other status counts as a
						// server error, and the previous results stay on screen.
						if (been.getStatus().equals("200")) {
							videoDataList = been.getData();
							refreshVideoView();
						} else
							showTip(getString(R.string.error_message_1));
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyProgress.dismiss();
						showTip(getString(R.string.error_message_2));
					}
				}
		);

		// The request runs asynchronously on the app-wide queue; the listeners run later and then
		// update the views.
		App.requestQueues.add(request);
	}

	//获取热词
	private void getHotWords(){
		// Uses the same dataMap as the searches, so it sends the public parameters along with any
		// keywords entry already set.
		MyProgress.show(this);
		String url=Constants.GetHotWords();

		Log.i(Constants.Log,"SearchActivity:"+url);

		GsonRequest<HotWordsBeen> request=new GsonRequest<>(
				Request.Method.POST,
				url,
				HotWordsBeen.class,
				dataMap,
				new Response.Listener<HotWordsBeen>() {
					@Override
					public void onResponse(HotWordsBeen been) {
						MyProgress.dismiss();
						if(been.getStatus().equals("200")) {
							// The list is kept so that the slot click handlers can read the word
							// at each index.
							hot_words_data=been.getData();
							refreshHotWordsView();
						}
						else
							showTip(getString(R.string.error_message_1));
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyProgress.dismiss();
						showTip(getString(R.string.error_message_2));
					}
				}
		);
		App.requestQueues.add(request);
	}


	/*****************************************
	 *                  刷新UI区                         *
	 ****************************************/

	//刷新搜索结果列表
	private void refreshVideoView(){
		// Showing results always hides the history and hot-word sections; clearing the edit box is
		// what brings them back.
		layout_history.setVisibility(View.GONE);
		layout_hot_words.setVisibility(View.GONE);
		// An empty result list shows the no-result layout instead of an empty grid.
		if(videoDataList.size()==0) {
			scrollView.setVisibility(View.GONE);
			layout_no_result.setVisibility(View.VISIBLE);
		}
		else{
			scrollView.setVisibility(View.VISIBLE);
			layout_no_result.setVisibility(View.GONE);
			if(IsFresh){
				// Binds each cell from one DataBean: play count, title, subtitle, a Glide-loaded
				// cover that shows a default image while loading, and a type tag icon.
				adapter=new CommonAdapter<SearchVideoBeen.DataBean>(SearchActivity.this,videoDataList,R.layout.item_gridle_four) {
					@Override
					public void convert(ViewHolder helper, SearchVideoBeen.DataBean been) {
						ImageView img_bac=helper.getView(R.id.img_bac);
						TextView text_play_types=helper.getView(R.id.text_play_times);
						TextView text_title=helper.getView(R.id.text_title);
						TextView text_subtitle=helper.getView(R.id.text_subtitle);
						ImageView img_sub=helper.getView(R.id.img_tag);

						text_play_types.setText(been.getPlayCount());
						text_title.setText(been.getTitle());
						text_subtitle.setText(been.getSubtitle());
						Glide.with(SearchActivity.this)
								.load(been.getAppPicUrl())
								.placeholder(R.drawable.default_video)
								.centerCrop()
								.animate(R.anim.gradually_show)
								.into(img_bac);
						//回收
						Recycle.ImageDrawable(img_bac);
						Recycle.ImageDrawable(img_bac);

						//设置视频类型图标
						switch (Integer.valueOf(been.getVideoIconType())){

							// Tag codes 0 to 6 map to a transparent image or one of six tag
							// drawables; any other code sets nothing, so the view keeps the
							// drawable it already showed.
							case 0:
								img_sub.setImageDrawable(getResources().getDrawable(R.color.touming));
								break;
							case 1:
								img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_online));
								break;
							case 2:
								img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_360));
								break;
							case 3:
								img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_3d));
								break;
							case 4:
								img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_by_self));
								break;
							case 5:
								img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_1080p));
								break;
							case 6:
								img_sub.setImageDrawable(getResources().getDrawable(R.drawable.tag_replay));
								break;
						}
					}
				};
				gridView.setAdapter(adapter);

			}else{
				// Here the existing adapter redraws from the list it already holds.
				adapter.notifyDataSetChanged();
			}
		}
	}
	//刷新热词列表
	private void refreshHotWordsView(){

		// Shows slot n only when the list has more than n-1 entries: with four hot words, slots 1
		// to 4 show and slots 5 to 10 are hidden. Words past the tenth are not shown. A null list,
		// as before any successful response, leaves all slots unchanged.
		if(hot_words_data!=null){
			//第一热词
			if(hot_words_data.size()>0) {
				text_level_1.setText(hot_words_data.get(0).getWord());
				layout_level_1.setVisibility(View.VISIBLE);
			}else
				layout_level_1.setVisibility(View.GONE);
			//热词列表长度大于1时显示第二热词
			if(hot_words_data.size()>1) {
				text_level_2.setText(hot_words_data.get(1).getWord());
				layout_level_2.setVisibility(View.VISIBLE);
			}else
				layout_level_2.setVisibility(View.GONE);
			//热词列表长度大于2时显示第三热词
			if(hot_words_data.size()>2) {
				text_level_3.setText(hot_words_data.get(2).getWord());
				layout_level_3.setVisibility(View.VISIBLE);
			}else
				layout_level_3.setVisibility(View.GONE);
			//热词列表长度大于3时显示第四热词
			if(hot_words_data.size()>3) {
				text_level_4.setText(hot_words_data.get(3).getWord());
				layout_level_4.setVisibility(View.VISIBLE);
			}else
				layout_level_4.setVisibility(View.GONE);
			//热词列表长度大于4时显示第五热词
			if(hot_words_data.size()>4) {
				text_level_5.setText(hot_words_data.get(4).getWord());
				layout_level_5.setVisibility(View.VISIBLE);
			}else
				layout_level_5.setVisibility(View.GONE);
			//热词列表长度大于5时显示第六热词
			if(hot_words_data.size()>5) {
				text_level_6.setText(hot_words_data.get(5).getWord());
				layout_level_6.setVisibility(View.VISIBLE);
			}else
				layout_level_6.setVisibility(View.GONE);

			//热词列表长度大于6时显示第七热词
			if(hot_words_data.size()>6) {
				text_level_7.setText(hot_words_data.get(6).getWord());
				layout_level_7.setVisibility(View.VISIBLE);
			}else
				layout_level_7.setVisibility(View.GONE);
			//热词列表长度大于7时显示第八热词
			if(hot_words_data.size()>7) {
				text_level_8.setText(hot_words_data.get(7).getWord());
				layout_level_8.setVisibility(View.VISIBLE);
			}else
				layout_level_8.setVisibility(View.GONE);
			//热词列表长度大于8时显示第九热词
			if(hot_words_data.size()>8) {
				text_level_9.setText(hot_words_data.get(8).getWord());
				layout_level_9.setVisibility(View.VISIBLE);
			}else
				layout_level_9.setVisibility(View.GONE);
			//热词列表长度大于9时显示第十热词
			if(hot_words_data.size()>9) {
				text_level_10.setText(hot_words_data.get(9).getWord());
				layout_level_10.setVisibility(View.VISIBLE);
			}else
				layout_level_10.setVisibility(View.GONE);

		}
	}
	//刷新搜索历史列表
	private void changeHistoryView() {
		// A new adapter over clearList is set on each refresh, so the rows always match the slice
		// getHistory has just built.
		if (clearList.size() > 0) {
			layout_history.setVisibility(View.VISIBLE);
			listView.setAdapter(new CommonAdapter<String>(SearchActivity.this, clearList, R.layout.item_search_list) {
				@Override
				public void convert(ViewHolder helper, String s) {
					TextView text_search = helper.getView(R.id.text_search);
					text_search.setText(s);
				}
			});
		}else
			layout_history.setVisibility(View.GONE);
	}
}
