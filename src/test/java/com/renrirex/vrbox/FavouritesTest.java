/*
 * Robolectric tests of the favourites and watch-history screens, checked against both the UI and
 * ApiServer's per-user favourites and history maps, which the tests also edit directly. Before
 * each test a new user id is stored and two videos are favourited and watched through
 * VideoDetailActivity, so both lists start with v102 then v101. The list helper blocks until the
 * adapter holds an exact row count and layout has settled. pull drives the refresh layout with
 * synthetic touches. Paging, refresh on return, swipe delete and edit-mode delete are then
 * asserted against the rows and the server lists.
 */
package com.renrirex.vrbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renrirex.vrbox.activity.CollectionActivity;
import com.renrirex.vrbox.activity.HistoryActivity;
import com.renrirex.vrbox.activity.VideoDetailActivity;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.utils.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import api.ApiServer;

/** Favourites and history of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Key into the ApiServer maps for this test's user; read by first and by the test bodies.
     */
    private String uid;

    /** Logged in as LocalManager keeps a user, then v101 and v102 favourited and watched from their details. */
    @Before
    public void favouriteAndWatchTwo() {
        // nanoTime gives each test its own key in the shared ApiServer maps, so entries under an
        // earlier test's id are never read.
        uid = "lists-" + System.nanoTime();
        SharedPreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "user_uuid", uid);
        SharedPreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "token", "t");
        // The same id also goes into App.mapPubParam, so it must match the value just written to
        // preferences.
        App.mapPubParam.put("user_uuid", uid);
        // v101 is added first and v102 second; the wait below checks each lands at index 0, so
        // both lists end newest first: v102, v101.
        for (String id : new String[]{"v101", "v102"}) {
            // Set before the build, as the detail screen is built for whatever Record.videoUuid
            // holds.
            Record.videoUuid = id;
            VideoDetailActivity d = Robolectric.buildActivity(VideoDetailActivity.class).setup().get();
            // A non-empty title means the detail has loaded, so the clicks below act on a filled
            // screen.
            Host.waitFor(() -> ((TextView) d.findViewById(R.id.text_title)).getText().length() > 0);
            d.findViewById(R.id.checkbox_collect).performClick();
            // Clicking the picture is what puts the video in history, as the wait below requires.
            d.findViewById(R.id.layout_img).performClick();
            // The loop moves on only once both server lists have this id at their head.
            Host.waitFor(() -> first(ApiServer.favourites).equals(id) && first(ApiServer.history).equals(id));
        }
    }

    /**
     * Id in column 0 of the user's newest entry, or an empty string when the user has no list or
     * it is empty, so the waits above can poll before the first add without throwing.
     */
    private String first(java.util.Map<String, List<String[]>> state) {
        List<String[]> l = state.get(uid);
        return l == null || l.isEmpty() ? "" : l.get(0)[0];
    }

    /**
     * Blocks until the adapter holds exactly rows items and, unless rows is 0, rows are laid out
     * with no layout pending; tests call it after each action both to wait for a load and to
     * assert its count, e.g. list(a, 8) after a pull-up on eight favourites waits for page two to
     * be appended.
     */
    private static ListView list(Activity a, int rows) {
        ListView list = (ListView) a.findViewById(R.id.listView);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows
                && (rows == 0 || list.getChildCount() > 0 && !list.isLayoutRequested()));
        return list;
    }

    /** The names of the list's rows, comma-joined. */
    private static String names(ListView list) {
        // Each item's name field is read by reflection and followed by a comma, so two items give
        // "A,B," and the startsWith and endsWith checks include that trailing comma.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            sb.append((String) ReflectionHelpers.getField(list.getAdapter().getItem(i), "name")).append(',');
        return sb.toString();
    }

    /** Drags the refresh layout by dy (positive pulls down) and lets go. */
    private static void pull(Activity a, float dy) {
        View v = a.findViewById(R.id.main_SwipyRefreshLayout);
        // All events share one down time, 10 ms apart at x 50; with dy -400 the y values are 100,
        // 50, -300, -300, an upward drag of 400.
        long t = SystemClock.uptimeMillis();
        float[] ys = {100, 100 + dy / 8, 100 + dy, 100 + dy};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 50, ys[i], 0));
    }

    @Test
    public void favouritesPageOpenDetailReloadOnReturnAndRefresh() {
        // Appended after the setup's two, so these follow v101 and give eight favourites.
        for (int i = 3; i <= 8; i++) // eight favourites: two pages of six
            ApiServer.favourites.get(uid).add(new String[]{"v10" + i, "2017-01-0" + i});
        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        // Only the first page of six is shown at first.
        ListView list = list(a, 6);
        // Each row shows the name, then a line starting with a four-digit year; Deep Sea Dive
        // (v102) and Aurora Night Sky (v101) lead as the newest.
        assertTrue(Host.texts(list).matches("(?s)Deep Sea Dive\n\\d{4}-.*Aurora Night Sky\n.*"));
        // Pull-up loads more only at the end of the list, so the last row is selected and layout
        // awaited first.
        list.setSelection(5); // scrolled to the end, then pulled up
        list(a, 6);
        pull(a, -400);
        // Page two appends the last two favourites, eight rows in all.
        assertTrue(names(list(a, 8)).endsWith("Mountain Bike Trail,City Lights Timelapse,"));
        list.setSelection(7);
        list(a, 8);
        pull(a, -400);
        // With all eight shown, another pull-up only toasts no_more_data.
        assertEquals(a.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());

        // Row 1 is v101; the click sets Record.videoUuid and starts the detail for a result.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("v101", Record.videoUuid);
        // Index 1 on the server is v101.
        ApiServer.favourites.get(uid).remove(1); // unfavourited on the detail screen
        // Even a cancelled result makes the screen reload page one: six rows without v101, so the
        // next favourite now follows Deep Sea Dive.
        shadowOf(a).receiveResult(detail, Activity.RESULT_CANCELED, null);
        assertTrue(names(list(a, 6)).startsWith("Deep Sea Dive,Roller Coaster Rush,"));

        // v102 is removed only on the server; the list changes only if the pull-down below
        // refetches.
        ApiServer.favourites.get(uid).remove(0);
        list.setSelection(0);
        list(a, 6);
        pull(a, 400);
        Host.waitFor(() -> names(list).startsWith("Roller Coaster Rush,"));
        // Refresh replaces the rows rather than appending: the six remaining favourites, still six
        // rows.
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void failedLoadsLeaveEditWorkingStopTheSpinnerAndRetryTheirPage() {
        // Both maps get the same six extra entries, so each screen has eight items over two pages.
        for (int i = 3; i <= 8; i++)
            for (java.util.Map<String, List<String[]>> state : Arrays.asList(ApiServer.favourites, ApiServer.history))
                state.get(uid).add(new String[]{"v10" + i, "2017-01-0" + i});
        for (Class<? extends Activity> screen : Arrays.asList(CollectionActivity.class, HistoryActivity.class)) {
            // One-element array so the lambda run by serverDown can hand the built activity out.
            Activity[] a = new Activity[1];
            // Baseline, so the wait below sees a new toast from this screen's failed load.
            int toasts = ShadowToast.shownToastCount();
            // With the server down the first load fails; clicking edit while no list exists yet
            // must not crash.
            Host.serverDown(() -> {
                a[0] = Robolectric.buildActivity(screen).setup().get();
                a[0].findViewById(R.id.top_right_layout).performClick(); // edit before any list
                Host.waitFor(() -> ShadowToast.shownToastCount() > toasts);
            });
            // Server back: a pull-down now loads page one.
            pull(a[0], 400);
            list(a[0], 6).setSelection(5);
            list(a[0], 6);
            // Baseline for the toast of the page-two failure.
            int failed = ShadowToast.shownToastCount();
            Host.serverDown(() -> {
                pull(a[0], -400);
                Host.waitFor(() -> ShadowToast.shownToastCount() > failed);
            });
            pull(a[0], -400); // taken again: the spinner stopped, and page 2 is asked again
            // Page two, once fetched, appends the last two items.
            assertTrue(names(list(a[0], 8)).endsWith("Mountain Bike Trail,City Lights Timelapse,"));
        }
    }

    @Test
    public void historyListsWatchedVideosNewestFirst() {
        // Only the two videos watched in setup are listed.
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        String texts = Host.texts(list(a, 2));
        assertTrue(texts, texts.matches("(?s)Deep Sea Dive\n\\d{4}-.*Aurora Night Sky\n\\d{4}-.*"));
        // The top bar shows the history title string.
        assertEquals(a.getString(R.string.history), ((TextView) a.findViewById(R.id.top_center)).getText().toString());
    }

    /** Opens row 0's swipe menu and taps its delete item. */
    private static void swipeDelete(ListView list) {
        ((com.zxh.swipemenulistview.SwipeMenuListView) list).smoothOpenMenu(0);
        // The menu is the first child of row 0's view; it must be visible after smoothOpenMenu,
        // and its first item is the delete one.
        ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.getChildAt(0).performClick();
    }

    @Test
    public void swipeDeletesOneOnServerAndInList() {
        CollectionActivity c = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        // Row 0 is v102; deleting it leaves Aurora Night Sky in the list and only v101 on the
        // server.
        swipeDelete(list(c, 2));
        assertTrue(Host.texts(list(c, 1)).startsWith("Aurora Night Sky"));
        assertEquals("v101", first(ApiServer.favourites));
        assertEquals(1, ApiServer.favourites.get(uid).size());

        HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        swipeDelete(list(h, 2));
        // Waits for the row to go before reading the server list.
        list(h, 1);
        assertEquals("v101", first(ApiServer.history));
        assertEquals(1, ApiServer.history.get(uid).size());
    }

    @Test
    public void editModeDeletesSelectedInOneRequest() {
        CollectionActivity c = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        list(c, 2);
        // Edit mode shows the choose bar holding select-all and delete.
        c.findViewById(R.id.top_right_layout).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.choose_layout).getVisibility());
        c.findViewById(R.id.button_select_all).performClick();
        c.findViewById(R.id.button_delete).performClick();
        // Select-all then delete must empty the user's server list.
        Host.waitFor(() -> ApiServer.favourites.get(uid).isEmpty());
        list(c, 0);
        // An empty list shows the no-content layout.
        assertEquals(View.VISIBLE, c.findViewById(R.id.no_content_layout).getVisibility());

        HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = list(h, 2);
        h.findViewById(R.id.top_right_layout).performClick();
        // With nothing checked, delete starts disabled.
        assertFalse(h.findViewById(R.id.button_delete).isEnabled());
        for (int i = 0; i < 2; i++)
            list(h, 2).getChildAt(i).findViewById(R.id.checkbox).performClick();
        h.findViewById(R.id.button_delete).performClick();
        Host.waitFor(() -> ApiServer.history.get(uid).isEmpty());
        list(h, 0);
        // Newest history delete request: both ids must come in that one request, in row order with
        // a trailing comma, v102 then v101.
        ApiServer.Req last = null;
        for (ApiServer.Req r : ApiServer.requests) if (r.path.equals("/videomnt/history/delete")) last = r;
        assertEquals("v102,v101,", last.params.get("video_uuid"));
        assertEquals(View.VISIBLE, h.findViewById(R.id.no_content_layout).getVisibility());
    }
}
