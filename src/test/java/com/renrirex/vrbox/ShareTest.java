/*
 * Robolectric tests for the internet share screens against ApiServer: category tabs, paged share
 * lists, favourites kept both on the server and in the local collection database, the collection
 * screen, publishing and reporting. page waits until a tab's fragment shows a given row and row
 * finds that row's view, so most tests chain open, page and row before clicking a control in the
 * row. login puts a fresh user id into preferences and App.mapPubParam; the last test skips it and
 * expects login popups instead. pull and click drive views with synthetic touches and recursive
 * text matching.
 */
package com.renrirex.vrbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrirex.vrbox.activity.CollectInterPlayActivty;
import com.renrirex.vrbox.activity.FeedBackActivity;
import com.renrirex.vrbox.activity.InterNetPlayActivity;
import com.renrirex.vrbox.activity.MyVideoPlayerActivity;
import com.renrirex.vrbox.activity.PulishActivity;
import com.renrirex.vrbox.activity.WebViewActivity;
import com.renrirex.vrbox.been.ShareListBeen;
import com.renrirex.vrbox.constants.LocalManager;
import com.renrirex.vrbox.db.LocalCollectManager;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.utils.SharedPreferenceUtils;
import com.google.gson.Gson;
import com.zxh.swipemenulistview.SwipeMenuListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private String login() {
        // The nanoTime suffix makes every login a new user, so favourites ApiServer kept from an
        // earlier test don't carry over; the id goes both into stored preferences and into the
        // shared request parameters.
        String uid = "share-" + System.nanoTime();
        SharedPreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "user_uuid", uid);
        SharedPreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "token", "t");
        App.mapPubParam.put("user_uuid", uid);
        return uid;
    }

    /**
     * Takes the next intent started from anywhere in the app, polling because starts can follow
     * asynchronous answers; each call consumes one intent.
     */
    private static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The internet play screen, once page `page` shows a row with the text. */
    private static View page(InterNetPlayActivity a, int page, String text) {
        // pages (and tabs) exist once the category list has come; selecting one before is lost
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        Host.waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(page);
        // FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<position>", so the
        // page's fragment can be found without going through the adapter.
        String tag = "android:switcher:" + R.id.viewpager + ":" + page;
        // Waits for the fragment, its view and the row text, because each page loads its list
        // after it becomes current.
        Host.waitFor(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null && Host.texts(f.getView()).contains(text);
        });
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The list row showing the text. */
    private static View row(View page, String text) {
        // Only laid-out children are searched, so a row not yet laid out ends in the
        // AssertionError.
        ViewGroup list = (ViewGroup) page.findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++)
            if (Host.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    private static InterNetPlayActivity open() {
        return Robolectric.buildActivity(InterNetPlayActivity.class).setup().get();
    }

    @Test
    public void categoriesAreTabsAndTypedUrlPlays() {
        InterNetPlayActivity a = open();
        View p = page(a, 0, "My first jump");
        TabLayout tabs = (TabLayout) a.findViewById(R.id.sliding_tabs);
        // Each of the three categories is one tab.
        assertEquals(3, tabs.getTabCount());
        assertEquals("精彩网页", tabs.getTabAt(1).getText().toString());
        ((EditText) p.findViewById(R.id.edit_text)).setText("http://example.org/a.mp4");
        p.findViewById(R.id.text_sure).performClick();
        Intent play = nextStarted();
        assertEquals(MyVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://example.org/a.mp4", play.getDataString());
    }

    @Test
    public void listPagesAndOpensVideoLinkAndArticle() {
        InterNetPlayActivity a = open();
        View p = page(a, 0, "My first jump");
        String first = Host.texts(row(p, "My first jump"));
        // The first row shows the author and time lines and, after them, the three trailing
        // labels.
        assertTrue(first, first.contains("Lin\n2017-06-01 10:00:00") && first.contains("高清\n全景\n收藏"));
        // The second page of the list is not loaded yet.
        assertFalse(Host.texts(p).contains("Up to the pass"));
        ((ScrollView) p.findViewById(R.id.listView).getParent()).scrollTo(0, 100000);
        pull(p.findViewById(R.id.main_SwipyRefreshLayout), 400, 10);
        Host.waitFor(() -> Host.texts(p).contains("Up to the pass"));
        // The older row is kept, so the next page is appended rather than replacing the list.
        assertTrue(Host.texts(p).contains("My first jump"));
        row(p, "My first jump").findViewById(R.id.img_play).performClick();
        Intent play = nextStarted();
        assertEquals(MyVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // A video share plays its URL with its mode appended as a videoMode query.
        assertTrue(play.getDataString().endsWith("/files/sh01.mp4?videoMode=Panorama"));

        // Rows of page 1 open WebViewActivity with which 6, and rows of page 2 with which 5; both
        // store the page URL in Record.htmlUrl.
        row(page(a, 1, "A round-up"), "A round-up").findViewById(R.id.img_play).performClick();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(6, web.getIntExtra("which", 0));
        assertTrue(Record.htmlUrl.endsWith("/page/vr_news.html"));

        row(page(a, 2, "Cameras, stitching"), "Cameras, stitching").findViewById(R.id.img_play).performClick();
        assertEquals(5, nextStarted().getIntExtra("which", 0));
        assertTrue(Record.htmlUrl.endsWith("/page/article_film360.html"));
    }

    @Test
    public void pullUpAfterFailedFirstLoadSaysNoMoreData() {
        InterNetPlayActivity a = open();
        page(a, 0, "My first jump");
        Host.serverDown(() -> {
            ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1, false);
            Host.waitFor(() -> a.getString(R.string.error_message_2).equals(ShadowToast.getTextOfLatestToast()));
            View p = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView();
            // Pulling up after that failed first load must give the no_more_data toast at once,
            // checked without waiting.
            pull(p.findViewById(R.id.main_SwipyRefreshLayout), 400, 10);
            assertEquals(a.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void favouriteMarksKeepsLocallyAndUndoes() {
        String uid = login();
        View r = row(page(open(), 0, "Onboard the kart"), "Onboard the kart");
        TextView times = (TextView) r.findViewById(R.id.text_great_times);
        assertEquals("收藏", times.getText().toString());
        // The first tap marks the share: label and checkbox change, the user id is added to
        // ApiServer.shareFavourites for sh02 and sh02 is saved in the local collection. The second
        // tap undoes all three.
        r.findViewById(R.id.layout_great).performClick();
        Host.waitFor(() -> "已收藏".equals(times.getText().toString()));
        assertTrue(((CheckBox) r.findViewById(R.id.img_great)).isChecked());
        assertTrue(ApiServer.shareFavourites.get("sh02").contains(uid));
        // The local collection is expected to hold only this share, so it sits at index 0.
        assertEquals("sh02", new LocalCollectManager(RuntimeEnvironment.getApplication()).getAllCollectInfo().get(0).getUuid());

        r.findViewById(R.id.layout_great).performClick();
        Host.waitFor(() -> "收藏".equals(times.getText().toString()));
        assertFalse(ApiServer.shareFavourites.get("sh02").contains(uid));
        assertTrue(new LocalCollectManager(RuntimeEnvironment.getApplication()).getAllCollectInfo().isEmpty());
    }

    @Test
    public void collectedSharesOpenDeleteAndRefresh() {
        login();
        // One video share (shareType 1 with url) and one article (shareType 2 with contentHtmlUrl)
        // are saved straight into the local database, so the collection screen shows them without
        // asking the server.
        LocalCollectManager local = new LocalCollectManager(RuntimeEnvironment.getApplication());
        local.saveCollectInfo(share("{uuid:'sh01',title:'Skydive over the coast',shareType:1,url:'http://h/sh01.mp4'}"));
        local.saveCollectInfo(share("{uuid:'sh21',title:'How I film in 360',shareType:2,contentHtmlUrl:'http://h/a.html'}"));
        InterNetPlayActivity a = open();
        a.findViewById(R.id.top_right_text_collect).performClick();
        Intent collected = nextStarted();
        assertEquals(CollectInterPlayActivty.class.getName(), collected.getComponent().getClassName());
        // Robolectric does not launch started activities, so the collection screen is built from
        // the captured intent.
        CollectInterPlayActivty c = Robolectric.buildActivity(CollectInterPlayActivty.class, collected).setup().get();
        View list = c.findViewById(R.id.listView);
        row(list, "Skydive").findViewById(R.id.img_play).performClick();
        // A collected video plays its url; a collected article opens the web view with which 5 and
        // its page in Record.htmlUrl.
        assertEquals("http://h/sh01.mp4", nextStarted().getDataString());
        row(list, "How I film").findViewById(R.id.img_play).performClick();
        assertEquals(5, nextStarted().getIntExtra("which", 0));
        assertEquals("http://h/a.html", Record.htmlUrl);

        ((SwipeMenuListView) list).smoothOpenMenu(0);
        click(((ViewGroup) list).getChildAt(0), "删除");
        assertEquals(1, local.getAllCollectInfo().size());
        Host.waitFor(() -> !Host.texts(c).contains("Skydive"));

        // A share saved behind the screen's back appears only after the downward pull from y 10 to
        // 400 refreshes the list.
        local.saveCollectInfo(share("{uuid:'sh02',title:'Kart race onboard',shareType:1,url:'http://h/sh02.mp4'}"));
        pull(c.findViewById(R.id.main_SwipyRefreshLayout), 10, 400);
        Host.waitFor(() -> Host.texts(c).contains("Kart race onboard"));
        ((SwipeMenuListView) list).smoothOpenMenu(1);
        click(((ViewGroup) list).getChildAt(1), "删除");
        assertEquals("sh21", local.getAllCollectInfo().get(0).getUuid());
        assertEquals(1, local.getAllCollectInfo().size());
    }

    @Test
    public void publishAfterAgreementShowsInItsCategory() {
        login();
        InterNetPlayActivity a = open();
        // Without a stored agreement, publish opens the agreement page (WebViewActivity with which
        // 4) instead of the publish screen.
        a.findViewById(R.id.top_right_text_publish).performClick();
        Intent agree = nextStarted();
        assertEquals(WebViewActivity.class.getName(), agree.getComponent().getClassName());
        assertEquals(4, agree.getIntExtra("which", 0));

        // Once the agreement is stored, the same tap opens PulishActivity.
        LocalManager.saveUserAgree(a, true);
        a.findViewById(R.id.top_right_text_publish).performClick();
        assertEquals(PulishActivity.class.getName(), nextStarted().getComponent().getClassName());
        PulishActivity pub = Robolectric.buildActivity(PulishActivity.class).setup().get();
        // Waits for the categories to arrive before filling the form.
        Host.waitFor(() -> Host.texts(pub).contains("精彩网页"));
        // Submitting without a title is refused with the hint_write_title toast.
        pub.findViewById(R.id.top_right_layout).performClick();
        assertEquals(pub.getString(R.string.hint_write_title), ShadowToast.getTextOfLatestToast());
        ((EditText) pub.findViewById(R.id.edit_title)).setText("Mountain sunrise");
        ((EditText) pub.findViewById(R.id.edit_url)).setText("http://example.org/sunrise.html");
        // click searches the whole content view for the exact texts, choosing the web category and
        // the VR mode; the request must carry them as s_web and m_vr.
        click(pub.findViewById(android.R.id.content), "精彩网页");
        click(pub.findViewById(android.R.id.content), "VR");
        pub.findViewById(R.id.top_right_layout).performClick();
        // The screen finishes after a successful send, and the title must then be stored exactly
        // once.
        Host.waitFor(pub::isFinishing);
        assertEquals(1, shares("Mountain sunrise"));
        ApiServer.Req sent = null;
        // A copy of the request list is scanned so requests recorded meanwhile don't disturb the
        // loop; the last add request found is checked.
        for (ApiServer.Req r : new ArrayList<>(ApiServer.requests))
            if (r.path.equals("/videomnt/networkshared/add")) sent = r;
        assertEquals("s_web", sent.params.get("shareCategory"));
        assertEquals("m_vr", sent.params.get("mode"));

        // A new screen lists the published share on page 1 with its VR label.
        View p = page(open(), 1, "Mountain sunrise");
        assertTrue(Host.texts(row(p, "Mountain sunrise")).contains("VR"));
    }

    @Test
    public void reportPostsAccusationForTheShare() {
        login();
        row(page(open(), 0, "My first jump"), "My first jump").findViewById(R.id.layout_report).performClick();
        Intent report = nextStarted();
        assertEquals(FeedBackActivity.class.getName(), report.getComponent().getClassName());
        // which 2 is what the report screen receives for a share.
        assertEquals(2, report.getIntExtra("which", 0));
        // Built from the captured intent so the feedback screen gets the share it reports.
        FeedBackActivity fb = Robolectric.buildActivity(FeedBackActivity.class, report).setup().get();
        ((TextView) fb.findViewById(R.id.edit_content)).setText("spam");
        // The new report lands at index before and must name sh01 with defendant type "2".
        int before = ApiServer.reports.size();
        fb.findViewById(R.id.top_right_layout).performClick();
        Host.waitFor(() -> ApiServer.reports.size() > before);
        Map<String, String> r = ApiServer.reports.get(before);
        assertEquals("sh01", r.get("defendantUuid"));
        assertEquals("2", r.get("defendantType"));
    }

    @Test
    public void loggedOutCollectPublishAndFavouriteAskForLogin() {
        InterNetPlayActivity a = open();
        View great = row(page(a, 0, "My first jump"), "My first jump").findViewById(R.id.layout_great);
        PopupWindow last = null;
        // Logged out, each of collect, publish and favourite must show a new popup, different from
        // the previous one, and no tap may start an activity, as the check after the loop shows.
        for (View v : new View[]{a.findViewById(R.id.top_right_text_collect), a.findViewById(R.id.top_right_text_publish), great}) {
            v.performClick();
            PopupWindow now = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(now != null && now != last);
            last = now;
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static ShareListBeen.DataBean.DataListBean share(String json) {
        // Gson's fromJson reads leniently, which accepts the single quotes and unquoted names of
        // the test JSON.
        return new Gson().fromJson(json, ShareListBeen.DataBean.DataListBean.class);
    }

    /** Drags a finger from y `from` to y `to` over the view. */
    private static void pull(View v, float from, float to) {
        // Sends down, two moves and up, 1 ms apart at x 10; a pull from 400 to 10 passes y 400,
        // 205, 10 and 10.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {from, (from + to) / 2, to, to};
        for (int i = 0; i < 4; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 10, ys[i], 0));
    }

    private static int shares(String title) {
        int n = 0;
        // The shares are read while holding the ApiServer class lock.
        synchronized (ApiServer.class) {
            for (com.google.gson.JsonObject s : ApiServer.shares) if (title.equals(s.get("title").getAsString())) n++;
        }
        return n;
    }

    /** Clicks the views below root that show exactly the text. */
    private static void click(View root, String text) {
        // Only exact full-text matches count, and the search descends into every child, so all
        // matching views are clicked, not just the first.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), text);
        }
    }
}
