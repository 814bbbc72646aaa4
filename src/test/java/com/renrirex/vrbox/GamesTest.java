/*
 * Robolectric tests of MainActivity's games tab, the game detail screen and AppRecommendActivity,
 * run against ApiServer's canned categories and pages. fragmentView walks the support fragment
 * tree, adding GameFragment's child pages, to find the shown fragment of a type. tabs and list
 * then wait for categories and a first page. pullUp drags a refresh layout, while Host.serverDown
 * and Host.pending let tests make loads fail or wait until no request is outstanding. Assertions
 * read shown texts, started intents, Record's static fields and ApiServer.requests.
 */
package com.renrirex.vrbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.renrirex.vrbox.activity.AppRecommendActivity;
import com.renrirex.vrbox.activity.GameDetailActivity;
import com.renrirex.vrbox.fragment.GameFragment;
import com.renrirex.vrbox.fragment.GameListFragment;
import com.renrirex.vrbox.tools.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import api.ApiServer;

/** Games tab, game list, game detail, app recommend. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    /**
     * Iterates a copy by index while appending each GameFragment's child fragments, so nested
     * category pages are checked too; only a fragment of the type that is user-visible and has a
     * view counts, which picks the shown category page among several, and null means none is ready
     * yet, which callers wait on.
     */
    private static View fragmentView(FragmentActivity a, Class<? extends Fragment> type) {
        List<Fragment> all = new ArrayList<>(a.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (type.isInstance(f) && f.getUserVisibleHint() && f.getView() != null) return f.getView();
            if (f instanceof GameFragment && f.getChildFragmentManager().getFragments() != null)
                all.addAll(f.getChildFragmentManager().getFragments()); // its category pages
        }
        return null;
    }

    /** The tab titles once the categories arrived. */
    private static String tabs(View page) {
        // Waits for at least one tab, then joins the titles with single spaces and no trailing
        // space.
        TabLayout tabs = page.findViewById(R.id.sliding_tabs);
        Host.waitFor(() -> tabs.getTabCount() > 0);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) sb.append(tabs.getTabAt(i).getText()).append(' ');
        return sb.toString().trim();
    }

    /** The list of the shown category once its first page arrived. */
    private static AbsListView list(FragmentActivity a) {
        // The array lets the lambda keep the found page; the wait needs the visible
        // GameListFragment and an adapter on its list.
        final View[] page = new View[1];
        Host.waitFor(() -> (page[0] = fragmentView(a, GameListFragment.class)) != null
                && ((AbsListView) page[0].findViewById(R.id.listView)).getAdapter() != null);
        return page[0].findViewById(R.id.listView);
    }

    /** A finger dragging the refresh layout up from its bottom edge. */
    private static void pullUp(View layout) {
        // Down at y 400, moves to 300 and 0, up at 0, 50 ms apart at x 10: an upward drag of 400.
        int[] ys = {400, 300, 0, 0};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++)
            layout.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], 10, ys[i], 0));
    }

    private static MainActivity gamesTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.rb_game).performClick();
        return main;
    }

    @Test
    public void gamesTabShowsGameCategories() {
        MainActivity main = gamesTab();
        Host.waitFor(() -> fragmentView(main, GameFragment.class) != null);
        // Two categories, one tab each.
        assertEquals("动作 休闲", tabs(fragmentView(main, GameFragment.class)));
    }

    @Test
    public void categoryShowsBannerAndFirstPageAndPullUpAddsSecond() {
        MainActivity main = gamesTab();
        AbsListView list = list(main);
        View page = fragmentView(main, GameListFragment.class);
        // The first page holds six games, with the banner shown above them.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.slideView).getVisibility());
        assertTrue(Host.texts(list).contains("Sky Raider VR\n48.5M"));
        // The list sits two levels inside a ScrollView whose parent is the refresh layout;
        // scrolling by the content's height reaches the bottom, where pull-up loads more.
        ScrollView scroll = (ScrollView) list.getParent().getParent();
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        pullUp((View) scroll.getParent());
        // Page two adds one game, seven in all, and ApiServer must have seen page 2 asked for the
        // action category's code.
        Host.waitFor(() -> list.getAdapter().getCount() == 7);
        assertTrue(ApiServer.requests.stream().anyMatch(r -> r.path.equals("/gamemnt/gamehome/category")
                && "2".equals(r.params.get("page")) && "g_action".equals(r.params.get("categoryCode"))));
        // Position 1 is g102, opened in GameDetailActivity.
        list.performItemClick(null, 1, 1);
        assertEquals("g102", Record.videoUuid);
        assertEquals(GameDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingGamesTabBeforeItsCategoriesArriveDoesNotCrash() {
        // Counts outstanding requests; the test passes if all of them finish after the activity is
        // destroyed without throwing.
        AtomicInteger pending = Host.pending();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        main.get().findViewById(R.id.rb_game).performClick();
        // Destroyed right after switching tabs, before the categories answer can arrive.
        main.pause().stop().destroy();
        Host.waitFor(() -> pending.get() == 0);
    }

    @Test
    public void pullUpOnCategoryWhoseFirstLoadFailedSaysNoMoreData() {
        // Used below to wait until the second category's failed load is over.
        AtomicInteger pending = Host.pending();
        MainActivity main = gamesTab();
        Host.waitFor(() -> fragmentView(main, GameFragment.class) != null);
        View games = fragmentView(main, GameFragment.class);
        tabs(games);
        Host.serverDown(() -> {
            ((ViewPager) games.findViewById(R.id.viewpager)).setCurrentItem(1, false);
            Host.waitFor(() -> pending.get() == 0); // 休闲 failed to load
            // With no page loaded for this category, pull-up must show the no_more_data toast.
            pullUp(fragmentView(main, GameListFragment.class).findViewById(R.id.main_SwipyRefreshLayout));
            assertEquals(main.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void gameDetailShowsTitlePicturesSpecsAndRelatedGames() {
        Record.videoUuid = "g201";
        Record.applicationCode = "game";
        // Record fields are set before the build, since the detail is built for them.
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class).setup().get();
        LinearLayout specs = (LinearLayout) detail.findViewById(R.id.layout_intro);
        // Three spec rows mean the detail answer has been shown.
        Host.waitFor(() -> specs.getChildCount() == 3);
        String texts = Host.texts(detail);
        assertTrue(texts, texts.contains("Fruit Slicer VR\n") && texts.contains("18.3M") && texts.contains("Mini Golf World"));
        // Waits until the third picture of g201 has been fetched.
        Host.waitFor(() -> ApiServer.requests.stream().anyMatch(r -> r.path.equals("/img/g201_3.png")));
        detail.findViewById(R.id.img_game_download).performClick();
        // Download opens an ACTION_VIEW intent on the apk under Host.api().
        Intent download = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Host.api() + "/files/g201.apk", download.getDataString());
        AbsListView related = (AbsListView) detail.findViewById(R.id.gridview);
        // Related item 0 is g202 and opens another game detail.
        related.performItemClick(null, 0, 0);
        assertEquals("g202", Record.videoUuid);
        assertEquals(GameDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gameDetailLeftBeforeItsAnswerIgnoresIt() {
        Record.videoUuid = "g201";
        Record.applicationCode = "game";
        // Created but never set up and destroyed at once; Host.idle lets the detail answer arrive
        // after destruction, and the test fails only if that throws.
        Robolectric.buildActivity(GameDetailActivity.class).create().destroy();
        Host.idle(1000);
    }

    @Test
    public void appRecommendShowsApplicationsAndPutsGameBack() {
        ActivityController<AppRecommendActivity> c = Robolectric.buildActivity(AppRecommendActivity.class).setup();
        Activity apps = c.get();
        // Two application categories, read from the activity's whole window.
        assertEquals("影音 工具", tabs(apps.getWindow().getDecorView()));
        AbsListView list = list(c.get());
        assertTrue(Host.texts(list).contains("VR Cinema"));
        // After the screen is destroyed, Record.applicationCode must be game again.
        c.pause().stop().destroy();
        assertEquals("game", Record.applicationCode);
    }
}
