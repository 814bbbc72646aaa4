/*
 * Shows one category's games as a paged list, with a banner of recommended games above it. While
 * IsFirstLoad is true, lazyLoad shows a progress dialog and requests the banner data. The list
 * request for page one is made only after that request succeeds. The swipe listener sets whichPage
 * and IsRefresh before each list request. The response handler then either replaces the rows
 * (refresh) or appends them (load more), and setAdapter either builds a new adapter or just
 * notifies the existing one. Both requests post the same dataMap, so any key one request puts
 * stays in place for the next.
 */
package com.renrirex.vrbox.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.renrirex.vrbox.App;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.activity.GameDetailActivity;
import com.renrirex.vrbox.base.BaseFragment;
import com.renrirex.vrbox.base.CommonAdapter;
import com.renrirex.vrbox.base.ViewHolder;
import com.renrirex.vrbox.been.GameBeen;
import com.renrirex.vrbox.been.GameTuijianBeen;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.tools.Recycle;
import com.renrirex.vrbox.tools.SetListView;
import com.renrirex.vrbox.view.MyListView;
import com.renrirex.vrbox.view.MyProgress;
import com.renrirex.vrbox.view.SlideShowView;
import com.renrirex.vrbox.view.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类游戏列表
 */

public class GameListFragment extends BaseFragment {

    private SwipyRefreshLayout swipyRefreshLayout;
    private MyListView listView;
    private CommonAdapter adapter;
    /**
     * Page number sent as "page", starting at 1. A refresh resets it to 1, and each load-more
     * raises it by one.
     */
    private int whichPage = 1;
    private String categoryCode;
    private SlideShowView slideView;
    /**
     * Cleared by setAdapter after the first successful list response. Until then, every lazyLoad
     * call repeats the banner request and the list request.
     */
    private boolean IsFirstLoad = true;
    /**
     * True for a refresh and false for a load-more. It chooses replace or append in onResponse,
     * and a new adapter or a notify in setAdapter. It also decides whether a failure lowers
     * whichPage.
     */
    private boolean IsRefresh = true;
    /**
     * Last successful list response. onLoad reads isNextPage from it.
     */
    private GameBeen gameBeen;
    private List<GameBeen.DataBean.DataListBean> gameBeenArrayList;
    /**
     * POST parameters shared by both requests. Keys persist between calls, so a request also sends
     * any key an earlier call put and this call does not overwrite.
     */
    private Map<String, String> dataMap = new HashMap<String, String>();

    @Override
    protected void lazyLoad() {
        if (IsFirstLoad) {
            // The fragment's arguments must hold "categorycode". It is read again on each lazyLoad
            // while IsFirstLoad is true.
            categoryCode = getArguments().getString("categorycode");
            // The dialog is dismissed by a list response or list error, or by a banner failure.
            MyProgress.show(getActivity());
            // Only the banner request starts here; its success handler then starts the list
            // request.
            getTopData();
        }
    }

    @Override
    protected View init(LayoutInflater inflater) {
        // Public parameters are copied once, before any request adds category, application or page
        // keys.
        dataMap.putAll(App.mapPubParam);
        gameBeenArrayList = new ArrayList<>();
        return inflater.inflate(R.layout.game_list_view, null, false);
    }

    @Override
    protected void findView() {
        swipyRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.main_SwipyRefreshLayout);
        listView = (MyListView) view.findViewById(R.id.listView);
        slideView = (SlideShowView) view.findViewById(R.id.slideView);
    }

    @Override
    protected void setDefault() {

    }

    @Override
    protected void setListener() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is used directly as an index into gameBeenArrayList. The chosen
                // game's uuid is handed over through the static Record.videoUuid, not as an Intent
                // extra.
                Record.videoUuid = gameBeenArrayList.get(i).getGameUuid();
                startActivity(new Intent(getActivity(), GameDetailActivity.class));
            }
        });

        swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                // A pull-down refresh starts again from page 1 and replaces the rows.
                whichPage = 1;
                IsRefresh = true;
                getListData();
            }

            @Override
            public void onLoad(int direction) {
                // Whether another page exists comes from the last successful list response in
                // gameBeen; before the first one there is none.
                if (gameBeen != null && gameBeen.getData().isNextPage()) {
                    // The page number is raised before the request so that "page" in dataMap
                    // carries the next page; a failed load-more lowers it again.
                    ++whichPage;
                    IsRefresh = false;
                    getListData();
                } else {
                    // Also reached before any list response has succeeded, because gameBeen is
                    // still null then.
                    showTip(getString(R.string.no_more_data));
                    swipyRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    /**
     * 获取列表数据
     */
    private void getListData() {
        // Example: after two successful load-mores from page 1, whichPage is 3, so "page" is sent
        // as "3".
        dataMap.put("page", String.valueOf(whichPage));
        dataMap.put("categoryCode", categoryCode);
        dataMap.put("applicationCode", Record.applicationCode);
        String url = Constants.GetGameTypeURL();
        MyLog.i(Constants.Log, "GameListFragment:" + url);
        GsonRequest<GameBeen> serverRequest = new GsonRequest<>(Request.Method.POST, url, GameBeen.class, dataMap,
                new Response.Listener<GameBeen>() {
                    @Override
                    public void onResponse(GameBeen response) {
                        // Skips all work once the fragment has no activity, because getString on a
                        // detached fragment throws IllegalStateException.
                        if (getActivity() == null) return;
                        MyProgress.dismiss();
                        swipyRefreshLayout.setRefreshing(false);
                        // Status is compared as the string "200". Any other value is treated as a
                        // failure, even when the response arrived.
                        if (response.status.equals("200")) {
                            gameBeen = response;
                            if (IsRefresh) {
                                gameBeenArrayList.clear();
                                // The old list is emptied, then the field is pointed at the
                                // response's own list object. The old adapter therefore no longer
                                // backs the field, and setAdapter must build a new one.
                                gameBeenArrayList = response.data.dataList;
                            } else {
                                // Example: page 1 gave 10 rows and page 2 adds 10, giving 20. A
                                // tap at position 15 then reads index 15.
                                gameBeenArrayList.addAll(response.data.dataList);
                            }
                            setAdapter();
                        } else {
                            // Example: a load-more for page 3 that returns a non-200 status puts
                            // whichPage back to 2, so the next load-more asks for page 3 again.
                            if (!IsRefresh) --whichPage;
                            showTip(getString(R.string.error_message_1));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // Same page rollback as for a bad status. A failed refresh leaves whichPage at 1.
                if (!IsRefresh) --whichPage;
                MyProgress.dismiss();
                swipyRefreshLayout.setRefreshing(false);
                showTip(getString(R.string.error_message_2));
            }
        });
        App.requestQueues.add(serverRequest);
    }

    /**
     * 获取推荐数据
     */
    private void getTopData() {
        // No "page" key is set here, so this request carries whatever page value an earlier list
        // request left, or none.
        dataMap.put("categoryCode", categoryCode);
        dataMap.put("applicationCode", Record.applicationCode);
        String url = Constants.GetGameTopURL();
        MyLog.i(Constants.Log, "GameListFragment:" + url);
        GsonRequest<GameTuijianBeen> serverRequest = new GsonRequest<>(Request.Method.POST, url, GameTuijianBeen.class, dataMap,
                new Response.Listener<GameTuijianBeen>() {
                    @Override
                    public void onResponse(GameTuijianBeen response) {
                        if (getActivity() == null) return;
                        if (response.status.equals("200")) {
                            MyLog.i(Constants.Log, "GameListFragment:" + response.toString());
                            // The list is loaded only after the banner succeeds. On banner failure
                            // no list request is made and IsFirstLoad stays true, so the next
                            // lazyLoad tries both again.
                            getListData();
                            refreshBannerView(response);
                        } else {
                            showTip(getString(R.string.error_message_1));
                            MyProgress.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                MyProgress.dismiss();
                showTip(getString(R.string.error_message_2));
            }
        });
        App.requestQueues.add(serverRequest);
    }


    private void refreshBannerView(GameTuijianBeen gameTuijianBeen) {
        // A null or empty banner list hides the slide view instead of showing an empty pager.
        if (gameTuijianBeen.data == null || gameTuijianBeen.data.size() == 0) {
            slideView.setVisibility(View.GONE);
        } else {
            slideView.setMyPagerAdapter5(gameTuijianBeen.data, 5);
            slideView.setVisibility(View.VISIBLE);
        }
    }

    private void setAdapter() {
        // From the first successful list onward, lazyLoad makes no more requests.
        if (IsFirstLoad) {
            IsFirstLoad = false;
        }

        if (IsRefresh) {
            // A new adapter is needed on refresh because gameBeenArrayList now refers to a
            // different list object than the previous adapter held.
            adapter = new CommonAdapter<GameBeen.DataBean.DataListBean>(getActivity(), gameBeenArrayList, R.layout.game_item) {
                @Override
                public void convert(ViewHolder helper, GameBeen.DataBean.DataListBean item) {
                    ImageView img = helper.getView(R.id.img);
                    TextView game_name = helper.getView(R.id.game_name);
                    TextView game_size = helper.getView(R.id.game_size);
                    ImageView star_1 = helper.getView(R.id.star_1);
                    ImageView star_2 = helper.getView(R.id.star_2);
                    ImageView star_3 = helper.getView(R.id.star_3);
                    ImageView star_4 = helper.getView(R.id.star_4);
                    ImageView star_5 = helper.getView(R.id.star_5);

                    // Glide ties the load to this fragment's lifecycle and shows default_game
                    // until the icon arrives.
                    Glide.with(GameListFragment.this)
                            .load(item.getIconUrl())
                            .placeholder(R.drawable.default_game)
                            .centerCrop()
                            .animate(R.anim.gradually_show)
                            .into(img);
                    Recycle.ImageDrawable(img);
                    game_name.setText(item.title);
                    // Size is shown with an "M" suffix, for example androidSize "120" gives
                    // "120M".
                    game_size.setText(item.androidSize + "M");
                    // gameStarLevel is parsed as an integer, and a non-numeric value throws
                    // NumberFormatException. Levels 0 to 5 light that many stars from the left;
                    // for example 3 lights star_1 to star_3. Every case sets all five images, so a
                    // reused row never keeps stars from an earlier item.
                    switch (Integer.valueOf(item.gameStarLevel)) {
                        case 0:
                            star_1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_unchoose));
                            star_2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_unchoose));
                            star_3.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_unchoose));
                            star_4.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_unchoose));
                            star_5.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_unchoose));
                            break;
                        case 1:
                            star_1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_choose));
                            star_2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_unchoose));
                            star_3.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_unchoose));
                            star_4.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_unchoose));
                            star_5.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_unchoose));
                            break;
                        case 2:
                            star_1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_choose));
                            star_2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_choose));
                            star_3.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_unchoose));
                            star_4.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_unchoose));
                            star_5.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_unchoose));
                            break;
                        case 3:
                            star_1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_choose));
                            star_2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_choose));
                            star_3.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_choose));
                            star_4.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_unchoose));
                            star_5.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_unchoose));
                            break;
                        case 4:
                            star_1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_choose));
                            star_2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_choose));
                            star_3.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_choose));
                            star_4.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_choose));
                            star_5.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_unchoose));
                            break;
                        case 5:
                            star_1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_choose));
                            star_2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_choose));
                            star_3.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_choose));
                            star_4.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_choose));
                            star_5.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_choose));
                            break;
                        // Any level outside 0 to 5, including negative values, lights all five
                        // stars.
                        default:
                            star_1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_choose));
                            star_2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_choose));
                            star_3.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_choose));
                            star_4.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_choose));
                            star_5.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_choose));
                            break;
                    }
                }
            };
            listView.setAdapter(adapter);
            listView.setFocusable(false);
            SetListView.setListViewHeight(listView);
        } else {
            // Append path: the existing adapter still holds the same list that addAll grew, so
            // notifying it is enough to show the new rows.
            adapter.notifyDataSetChanged();
        }

    }
}
