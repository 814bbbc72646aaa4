/*
 * Robolectric tests of the search screen against ApiServer: the ten hot words, keyword results,
 * the no-content view and the stored history. open waits for the first hot word row to be visible;
 * search types a word and taps the search text; results waits until the grid or the no-content
 * view reflects the answer and returns the grid's texts. The history outlives a SearchActivity, so
 * the history tests build a second instance to read what the first stored.
 */
package com.renrirex.vrbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrirex.vrbox.activity.SearchActivity;
import com.renrirex.vrbox.activity.VideoDetailActivity;
import com.renrirex.vrbox.tools.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import api.ApiServer;

/** Search, hot words and the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The first hot word row turns visible only once the hot words are shown, so later steps start
     * from a loaded screen.
     */
    private static SearchActivity open() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Host.waitFor(() -> a.findViewById(R.id.layout_level_1).getVisibility() == View.VISIBLE);
        return a;
    }

    private static String text(SearchActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the grid to show this many results and returns their visible texts. */
    private static String results(SearchActivity a, int count) {
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        // For a positive count it waits for the result area, the adapter count and also the
        // laid-out child count, because Host.texts reads views that are laid out; for zero it
        // waits for the no-content layout.
        Host.waitFor(() -> count == 0 ? a.findViewById(R.id.no_content_layout).getVisibility() == View.VISIBLE
                : a.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE && grid.getAdapter() != null
                && grid.getAdapter().getCount() == count && grid.getChildCount() == count);
        return Host.texts(grid);
    }

    private static void search(SearchActivity a, String word) {
        ((EditText) a.findViewById(R.id.edit_search)).setText(word);
        a.findViewById(R.id.text_search).performClick();
    }

    @Test
    public void tenHotWordsShowAndATapSearchesIt() {
        SearchActivity a = open();
        // The ten rows hold the hot words in the server's order, text_level_1 first and
        // text_level_10 last.
        assertEquals("Aurora", text(a, R.id.text_level_1));
        assertEquals("电影", text(a, R.id.text_level_10));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_level_10).getVisibility());
        a.findViewById(R.id.layout_level_1).performClick();
        String texts = results(a, 2);
        assertTrue(texts, texts.contains("Aurora Night Sky") && texts.contains("Aurora Lake Camp"));
        // Tapping a hot word also writes it into the search box.
        assertEquals("Aurora", text(a, R.id.edit_search));
    }

    @Test
    public void typedKeywordShowsMatchesOrNoneAndEmptyIsRefused() {
        SearchActivity a = open();
        // The request count before any search, so the final tally covers only this test's
        // requests.
        int sent = ApiServer.requests.size();
        // An empty keyword is refused with the hint7 toast and, as the tally below shows, sends no
        // request.
        search(a, "");
        assertEquals(a.getString(R.string.hint7), ShadowToast.getTextOfLatestToast());
        search(a, "aurora");
        String texts = results(a, 2);
        assertTrue(texts, texts.contains("Aurora Night Sky") && texts.contains("Sleeping by the water"));
        // Results hide the hot words.
        assertEquals(View.GONE, a.findViewById(R.id.layout_hot_words).getVisibility());
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        // Tapping the second result opens the detail screen and stores that video's uuid, v301, in
        // Record.videoUuid.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(VideoDetailActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("v301", Record.videoUuid);
        // A word with no match shows the no-content layout and hides the result scroll view.
        search(a, "zzzz");
        results(a, 0);
        assertEquals(View.GONE, a.findViewById(R.id.scrollView).getVisibility());
        // Counts keyword search requests sent since sent: "aurora" and "zzzz" make 2, proving the
        // empty search sent nothing.
        int searches = 0;
        for (ApiServer.Req r : ApiServer.requests.subList(sent, ApiServer.requests.size()))
            if (r.path.equals("/videomnt/homevideos/keyword/search")) searches++;
        assertEquals(2, searches);
    }

    @Test
    public void lastThreeKeywordsShowOnNextOpenAndATapSearchesIt() {
        SearchActivity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.layout_history).getVisibility());
        // Four searches in a row; the history keeps only the last three, newest first.
        for (String w : new String[]{"Sea", "Space", "Dragon", "Aurora"})
            search(a, w);
        SearchActivity b = open();
        assertEquals(View.VISIBLE, b.findViewById(R.id.layout_history).getVisibility());
        ListView history = (ListView) b.findViewById(R.id.listView);
        Host.waitFor(() -> history.getChildCount() == 3);
        // "Aurora" is newest and "Sea", the oldest, has been dropped.
        assertEquals("Aurora\nDragon\nSpace\n", Host.texts(history));
        // Tapping row 1 searches "Dragon" again and puts it back in the box.
        history.performItemClick(history.getChildAt(1), 1, 1);
        assertTrue(results(b, 1).contains("Dragon Valley"));
        assertEquals("Dragon", text(b, R.id.edit_search));
    }

    @Test
    public void failedRequestsCloseTheProgressAndKeepTheHistoryListWorking() {
        SearchActivity a = open();
        // Searching "Dragon" while the server answers leaves one word in the history for the
        // failing part below.
        search(a, "Dragon");
        results(a, 1);
        Host.serverDown(() -> {
            // The toast count before the failures, so each failed request can be seen as one more
            // toast.
            int toasts = ShadowToast.shownToastCount();
            SearchActivity b = Robolectric.buildActivity(SearchActivity.class).setup().get();
            Host.waitFor(() -> ShadowToast.shownToastCount() > toasts); // hot words failed
            // After the failed hot-word request the progress dialog must be closed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            search(b, "Sea");
            Host.waitFor(() -> ShadowToast.shownToastCount() > toasts + 1);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // The history is still visible after the failed search and holds one row.
            assertEquals(View.VISIBLE, b.findViewById(R.id.layout_history).getVisibility());
            ListView history = (ListView) b.findViewById(R.id.listView);
            Host.waitFor(() -> history.getChildCount() == 1);
            // A real down and up touch is dispatched rather than performItemClick, so the list's
            // own touch path runs; afterwards the list must still show only "Dragon".
            long t = SystemClock.uptimeMillis(); // a finger taps the word; the list lays out its rows
            float x = history.getWidth() / 2f, y = history.getChildAt(0).getHeight() / 2f;
            history.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            history.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            assertEquals("Dragon\n", Host.texts(history));
        });
    }
}
