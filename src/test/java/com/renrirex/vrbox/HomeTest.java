/*
 * Robolectric tests of MainActivity's home tab and the screens it opens: category tabs, a
 * category's banner and sections, the paged category page, topic pages and web banners. home and
 * firstCategory wait for the tabs and the recommend page's list. Clicks are checked through next
 * and opens, which take started intents from the application's shadow one at a time. lastRequest
 * and count read ApiServer.requests to see what was asked. Host.serverDown, Host.pending and
 * Host.idle drive failed and late answers, including answers arriving after a screen is destroyed.
 */
package com.renrirex.vrbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrirex.vrbox.activity.AssortVideoActivity;
import com.renrirex.vrbox.activity.AssortVideoType2Activity;
import com.renrirex.vrbox.activity.CaCheActivity;
import com.renrirex.vrbox.activity.InterNetPlayActivity;
import com.renrirex.vrbox.activity.MipcaActivityCapture;
import com.renrirex.vrbox.activity.SearchActivity;
import com.renrirex.vrbox.activity.VideoDetailActivity;
import com.renrirex.vrbox.activity.WebViewActivity;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.fragment.HomeItemFragment;
import com.renrirex.vrbox.fragment.MainHomeFragment;
import com.renrirex.vrbox.tools.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import api.ApiServer;

/** Home categories, a category's banners and sections, category page, topic page, web banners. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Waits until the application records a started activity and takes it, so each call consumes
     * one intent; the array lets the lambda keep it.
     */
    private static Intent next() {
        final Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Asserts the next started activity is of the given class.
     */
    private static void opens(Class<?> screen) {
        assertEquals(screen.getName(), next().getComponent().getClassName());
    }

    /**
     * Scans ApiServer.requests from the newest back and returns that request's params, or null
     * when the path was never asked.
     */
    private static Map<String, String> lastRequest(String path) {
        for (int i = ApiServer.requests.size() - 1; i >= 0; i--)
            if (ApiServer.requests.get(i).path.equals(path)) return ApiServer.requests.get(i).params;
        return null;
    }

    /**
     * How many requests went to path, used to prove a step sent none.
     */
    private static int count(String path) {
        int n = 0;
        for (int i = 0; i < ApiServer.requests.size(); i++)
            if (ApiServer.requests.get(i).path.equals(path)) n++;
        return n;
    }

    /** MainActivity's home tab, once its category tabs have arrived. */
    private static MainHomeFragment home() {
        // Builds a fresh MainActivity each call.
        return home(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * The indicator becomes visible once the category tabs arrive, so that is the wait; an
     * AssertionError when no home fragment exists.
     */
    private static MainHomeFragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MainHomeFragment) {
                View indicator = f.getView().findViewById(R.id.indicator);
                Host.waitFor(() -> indicator.getVisibility() == View.VISIBLE);
                return (MainHomeFragment) f;
            }
        throw new AssertionError("no home tab");
    }

    /** The first category's page (精选), once its sections have arrived. */
    private static View firstCategory() {
        // Among the home's child pages, the one whose categorycode argument is recommend; ready
        // once its list has an adapter.
        MainHomeFragment home = home();
        for (Fragment f : home.getChildFragmentManager().getFragments())
            if (f instanceof HomeItemFragment && "recommend".equals(f.getArguments().getString("categorycode"))) {
                ListView list = (ListView) f.getView().findViewById(R.id.listView);
                Host.waitFor(() -> list.getAdapter() != null);
                return f.getView();
            }
        throw new AssertionError("no category page");
    }

    /** Row i of the list as laid out, with its grid's cells. */
    private static View row(ListView list, int i) {
        // Waits until row i is laid out and its grid has cells, since the cells come after the row
        // itself.
        Host.waitFor(() -> list.getChildCount() > i && ((ViewGroup) list.getChildAt(i).findViewById(R.id.gridview)).getChildCount() > 0);
        return list.getChildAt(i);
    }

    private static void toBottom(ScrollView scroll) {
        // Scrolls and checks in one poll, repeating until nothing is left below, so content that
        // grows as it loads is still reached.
        Host.waitFor(() -> {
            scroll.scrollTo(0, 100000);
            return !scroll.canScrollVertically(1);
        });
    }

    @Test
    public void homeShowsCategoryTabsAndToolbarOpensScreens() {
        View view = home().getView();
        // Tab titles come out newline-joined, three categories in order.
        assertTrue(Host.texts(view.findViewById(R.id.indicator)).contains("精选\n影视\n风景"));
        // One pager page per category.
        assertEquals(3, ((ViewPager) view.findViewById(R.id.pager)).getAdapter().getCount());
        // Parallel arrays: each toolbar button must open the screen at the same index.
        int[] buttons = {R.id.button_search, R.id.button_history, R.id.button_download, R.id.button_inter_play};
        Class<?>[] screens = {SearchActivity.class, MipcaActivityCapture.class, CaCheActivity.class, InterNetPlayActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).performClick();
            opens(screens[i]);
        }
    }

    @Test
    public void leavingHomeBeforeItsAnswersArriveDoesNotCrash() {
        AtomicInteger pending = Host.pending();
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the first activity's answers before the server goes down, so only the later
        // requests fail.
        ViewPager pager = (ViewPager) home(shown.get()).getView().findViewById(R.id.pager);
        Host.waitFor(() -> pending.get() == 0);
        Host.serverDown(() -> {
            // A second MainActivity set up while the server is down; its loads fail.
            ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
            pager.setCurrentItem(1, false); // 影视 asks for its banner
            // Leaving and re-entering the home tab may ask again while requests are still failing.
            other.get().findViewById(R.id.rb_play).performClick();
            other.get().findViewById(R.id.rb_home).performClick(); // asks for the tabs again if the first failure came
            // Both are destroyed with answers possibly outstanding; waiting for pending to reach
            // zero makes those late failures arrive after destruction.
            shown.pause().stop().destroy();
            other.pause().stop().destroy();
            Host.waitFor(() -> pending.get() == 0);
        });
    }

    @Test
    public void categoryShowsBannerAndSectionsWhoseCellsAndMoreOpenPages() {
        View page = firstCategory();
        // The recommend page asks its path with category_code recommend.
        assertEquals("recommend", lastRequest("/videomnt/homevideos/list/recommend").get("category_code"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.slideView).getVisibility());
        ListView list = (ListView) page.findViewById(R.id.listView);
        // Three sections for this category.
        assertEquals(3, list.getAdapter().getCount());
        View hot = row(list, 0);
        String texts = Host.texts(hot);
        assertTrue(texts, texts.contains("热门推荐") && texts.contains("Aurora Night Sky") && texts.contains("更多"));
        // Ordinary sections lay their cells out in two columns.
        assertEquals(2, ((GridView) hot.findViewById(R.id.gridview)).getNumColumns());

        ((GridView) hot.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        // Cell 1 of the first section is v102.
        opens(VideoDetailActivity.class);
        assertEquals("v102", Record.videoUuid);

        // The section title opens the category page and sets Record.videoTypeCode to this
        // category.
        hot.findViewById(R.id.layout_title).performClick();
        opens(AssortVideoActivity.class);
        assertEquals("recommend", Record.videoTypeCode);

        // 专辑：4 列，没有“更多”，专辑格子打开专题页，下面有一条广告
        View albums = row(list, 2);
        // The album section uses four columns, no more link and its own ad banner.
        assertEquals(4, ((GridView) albums.findViewById(R.id.gridview)).getNumColumns());
        assertEquals(View.GONE, albums.findViewById(R.id.text_more).getVisibility());
        assertEquals(View.VISIBLE, albums.findViewById(R.id.slideView).getVisibility());
        ((GridView) albums.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        // An album cell opens the topic page for its code.
        opens(AssortVideoType2Activity.class);
        assertEquals("topic_city", Record.videoTypeCode);
    }

    @Test
    public void categoryPagePagesByPullUpAndRefreshesByPullDown() {
        // Set before the build, as the category page reads them.
        Record.videoTypeCode = "movie";
        Record.videoTypeName = "影视";
        AssortVideoActivity a = Robolectric.buildActivity(AssortVideoActivity.class).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        Host.waitFor(() -> grid.getAdapter() != null);
        // Page one gives six items.
        assertEquals(6, grid.getAdapter().getCount());
        assertTrue(Host.texts(a).contains("影视"));
        assertEquals("1", lastRequest("/videomnt/homevideos/category").get("page"));
        assertEquals("movie", lastRequest("/videomnt/homevideos/category").get("categoryCode"));

        View refresh = a.findViewById(R.id.main_SwipyRefreshLayout);
        ScrollView scroll = (ScrollView) a.findViewById(R.id.scrollView);
        // Pull-up loads more only once the scroll view is at its bottom.
        toBottom(scroll);
        int toasts = ShadowToast.shownToastCount();
        Host.serverDown(() -> { // a load-more that fails is asked again for the same page
            Host.drag(refresh, 400, 100);
            Host.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        });
        // Back at the bottom with the server up, the same drag gets page 2, adding two items to
        // eight.
        toBottom(scroll);
        Host.drag(refresh, 400, 100);
        Host.waitFor(() -> grid.getAdapter().getCount() == 8);
        assertEquals("2", lastRequest("/videomnt/homevideos/category").get("page"));

        // Saved to show the next drag sends no request.
        int sent = count("/videomnt/homevideos/category");
        toBottom(scroll);
        Host.drag(refresh, 400, 100);
        // With every page shown, a further pull-up only toasts no_more_data.
        assertEquals(a.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, count("/videomnt/homevideos/category"));

        // At the top a downward drag refreshes.
        scroll.scrollTo(0, 0);
        Host.drag(refresh, 100, 400);
        // Refresh asks page 1 again and replaces the items, back to six.
        Host.waitFor(() -> grid.getAdapter().getCount() == 6);
        assertEquals("1", lastRequest("/videomnt/homevideos/category").get("page"));

        // Position 2 is v203.
        grid.performItemClick(null, 2, 2);
        opens(VideoDetailActivity.class);
        assertEquals("v203", Record.videoUuid);
    }

    @Test
    public void topicShowsCoverAndTheGridItsStylePicks() {
        // Index style - 1: topic_ice has style 1 and one column, topic_city style 2 and two
        // columns.
        String[] topics = {"topic_ice", "topic_city"};
        GridView grid = null;
        for (int style = 1; style <= 2; style++) {
            Record.videoTypeCode = topics[style - 1];
            AssortVideoType2Activity a = Robolectric.buildActivity(AssortVideoType2Activity.class).setup().get();
            // grid keeps the last topic's grid for the click after the loop.
            GridView g = grid = (GridView) a.findViewById(R.id.myGridView);
            Host.waitFor(() -> g.getAdapter() != null);
            assertEquals(style, g.getNumColumns());
            assertEquals(4, g.getAdapter().getCount());
            assertEquals(style == 1 ? "冰雪世界" : "城市漫游", ((TextView) a.findViewById(R.id.top_center_white)).getText().toString());
            // The intro text starts with its label.
            assertTrue(((TextView) a.findViewById(R.id.text_intro)).getText().toString().startsWith("简介："));
        }
        // Position 1 of the topic_city grid is v106.
        grid.performItemClick(null, 1, 1);
        opens(VideoDetailActivity.class);
        assertEquals("v106", Record.videoUuid);
    }

    @Test
    public void categoryAndTopicLeftBeforeTheirAnswersIgnoreThem() {
        Record.videoTypeCode = "movie";
        // Each screen is created and destroyed before its answer; Host.idle lets the answers
        // arrive, and the test fails only if handling them throws.
        Robolectric.buildActivity(AssortVideoActivity.class).create().destroy();
        Record.videoTypeCode = "topic_ice";
        Robolectric.buildActivity(AssortVideoType2Activity.class).create().destroy();
        Host.idle(1000);
    }

    @Test
    public void bannerKeepsOnlyThePagesBesideTheShownOneWhenSwiped() {
        // The banner's ViewPager is slideView's first child; after six single steps only the shown
        // page and one on each side remain as children, three in all.
        ViewPager pager = (ViewPager) ((ViewGroup) firstCategory().findViewById(R.id.slideView)).getChildAt(0);
        for (int i = 0; i < 6; i++) pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        assertEquals(3, pager.getChildCount());
    }

    @Test
    public void webBannerOpensWebViewWithItsPage() {
        ViewGroup pager = (ViewGroup) ((ViewGroup) firstCategory().findViewById(R.id.slideView)).getChildAt(0);
        View banner = null;
        // The web banner is the page whose only text is its title line.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (Host.texts(pager.getChildAt(i)).equals("暑期活动\n")) banner = pager.getChildAt(i);
        banner.performClick();
        Intent web = next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The intent says which page kind to show with the int extra which, 3 here.
        assertEquals(3, web.getIntExtra("which", 0));
        // Started from the received intent, the screen loads BASEURL plus the page path and shows
        // the title.
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals(Constants.BASEURL + "/page/summer.html", shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(Host.texts(a).contains("暑期活动"));
        // checkActivities(true) makes starting an activity that nothing resolves throw, so the
        // client must handle the mail link without crashing and return true, keeping the WebView
        // from loading it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no mail app here
        WebView page = (WebView) a.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:help@example.org"));
    }
}
