/*
 * Starts each listed screen from its own intent (ad, no-network retry, category tabs, video
 * detail, network play, 360 player, record and upload) and checks what it shows, requests and
 * starts next. ApiServer keeps its request log and its play, history and favourite maps across
 * tests. The tests therefore read the latest matching request, use unique user ids and compare
 * against baselines. Tests that stop the server restart it on the saved port so later tests still
 * reach the same URL.
 */
package com.renrirex.vrbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrirex.vrbox.activity.MD360PlayerActivity2;
import com.renrirex.vrbox.activity.MyVideoPlayerActivity;
import com.renrirex.vrbox.activity.NetWorkPlay;
import com.renrirex.vrbox.activity.NoNetworkActivity;
import com.renrirex.vrbox.activity.SampleTabsStyled;
import com.renrirex.vrbox.activity.UploadActivity;
import com.renrirex.vrbox.activity.UserRecordActivity;
import com.renrirex.vrbox.activity.VideoToPlayActivity;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.atomic.AtomicInteger;

import api.ApiServer;

/** Screens from other versions, each started by its intent. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest {

    /**
     * Each call removes one started intent from the application's queue, so successive calls
     * return successive starts; nothing started within twenty seconds fails the test.
     */
    private static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static ApiServer.Req lastRequest(String path) {
        // The search runs from the end, so the newest request to the path wins; a missing one
        // gives null, which makes the caller's dereference fail.
        for (int i = ApiServer.requests.size() - 1; i >= 0; i--)
            if (ApiServer.requests.get(i).path.equals(path)) return ApiServer.requests.get(i);
        return null;
    }

    @Test
    public void adPageShowsNewAdThenBackOpensMainAndSeenAdSkipsToMain() {
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        ImageView pic = ad.findViewById(R.id.iv_ad_pic);
        // The image counts as loaded only once it is a BitmapDrawable; until then the ad answer or
        // picture is still pending.
        Host.waitFor(() -> pic.getDrawable() instanceof BitmapDrawable);
        assertTrue(App.isNewAd);
        assertEquals("GET", lastRequest("/advertmnt/appinit/get").method);
        ad.findViewById(R.id.iv_back).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(ad.isFinishing());

        // The ad has been seen by now, so this screen goes straight to main. Its request carries
        // the shown ad's uuid, ad1001, and isNewAd turns false.
        AdActivity again = Robolectric.buildActivity(AdActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("ad1001", lastRequest("/advertmnt/appinit/get").params.get("uuid"));
        assertFalse(App.isNewAd);
        assertTrue(again.isFinishing());

        // With the server not answering, the ad screen still moves on to main and finishes.
        Host.serverDown(() -> {
            AdActivity down = Robolectric.buildActivity(AdActivity.class).setup().get();
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertTrue(down.isFinishing());
        });
    }

    @Test
    public void noNetworkRetryOpensCategoryTabsWithVideoGrids() {
        NoNetworkActivity none = Robolectric.buildActivity(NoNetworkActivity.class).setup().get();
        none.findViewById(R.id.iv_no_network).performClick();
        Intent tabs = nextStarted();
        assertEquals(SampleTabsStyled.class.getName(), tabs.getComponent().getClassName());
        SampleTabsStyled styled = Robolectric.buildActivity(SampleTabsStyled.class, tabs).setup().get();
        assertTrue(Host.texts(styled.findViewById(R.id.indicator)).startsWith("精选\n影视\n风景"));
        final GridView[] grid = new GridView[1];
        // The tab whose fragment is visible to the user and has a view supplies the grid. The wait
        // also covers the fragment's view and the adapter being created late.
        Host.waitFor(() -> {
            for (Fragment f : styled.getSupportFragmentManager().getFragments())
                if (f.getUserVisibleHint() && f.getView() != null)
                    grid[0] = f.getView().findViewById(R.id.gridview);
            return grid[0] != null && grid[0].getAdapter() != null;
        });
        assertEquals("recommend", lastRequest("/videomnt/homevideos/category").params.get("categoryCode"));
        assertTrue(Host.texts(grid[0]).contains("Aurora Night Sky"));
        // Position 0 on the first grid opens the detail screen and stores v101 in
        // Record.videoUuid.
        grid[0].performItemClick(null, 0, 0);
        assertEquals(VideoToPlayActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("v101", Record.videoUuid);
    }

    @Test
    public void categoryTabPullUpAfterFailuresAsksForTheRightPage() {
        AtomicInteger pending = Host.pending();
        // The casts select the CharSequence[] overload of putExtra, giving a one-tab screen for
        // "movie".
        Intent movie = new Intent().putExtra("categoryCode", (CharSequence[]) new String[]{"movie"})
                .putExtra("categoryName", (CharSequence[]) new String[]{"影视"});
        int port = Host.port();
        // The server is stopped before the screen exists, so its first page request fails.
        ApiServer.stop();
        try {
            SampleTabsStyled styled = Robolectric.buildActivity(SampleTabsStyled.class, movie).setup().get();
            Host.waitFor(() -> pending.get() == 0); // the first page failed
            View refresh = styled.findViewById(R.id.main_SwipyRefreshLayout);
            GridView grid = styled.findViewById(R.id.gridview);
            // Dragging from 400 up to 100 pulls up for more; with nothing loaded it only shows the
            // no_more_data toast.
            Host.drag(refresh, 400, 100);
            assertEquals(styled.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
            ApiServer.start(port);
            // Dragging down from 100 to 400 refreshes page 1 with the server back, filling the
            // grid with 6 items.
            Host.drag(refresh, 100, 400);
            Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
            ApiServer.stop();
            ((ScrollView) grid.getParent()).scrollTo(0, 100000);
            Host.drag(refresh, 400, 100); // page 2 fails
            Host.waitFor(() -> pending.get() == 0);
            ApiServer.start(port);
            ((ScrollView) grid.getParent()).scrollTo(0, 100000);
            Host.drag(refresh, 400, 100);
            // The failed attempt must not advance the page: after it, the next pull still asks for
            // page "2", and the grid grows from 6 to 8.
            Host.waitFor(() -> grid.getAdapter().getCount() == 8);
            assertEquals("2", lastRequest("/videomnt/homevideos/category").params.get("page"));
        } finally {
            ApiServer.start(port);
        }
    }

    @Test
    public void olderDetailShowsVideoPlaysItAndCollects() {
        // nanoTime makes the user id unique, so the server's history and favourite maps have no
        // entries for it even though the server outlives each test.
        String uid = "legacy-" + System.nanoTime();
        SharedPreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "user_uuid", uid);
        SharedPreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "token", "t");
        Record.videoUuid = "v101";
        VideoToPlayActivity detail = Robolectric.buildActivity(VideoToPlayActivity.class).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.text_title);
        Host.waitFor(() -> "Aurora Night Sky".equals(title.getText().toString()));
        assertEquals("GET", lastRequest("/videomnt/homevideos/detail/video").method);
        // Plays are counted across tests, so the baseline is read first and the wait expects
        // exactly one more.
        int plays = ApiServer.playCounts.containsKey("v101") ? ApiServer.playCounts.get("v101") : 0;
        detail.findViewById(R.id.layout_img).performClick();
        Intent player = nextStarted();
        assertEquals(MyVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getDataString().contains("/files/v101.mp4"));
        Host.waitFor(() -> ApiServer.history.containsKey(uid) && Integer.valueOf(plays + 1).equals(ApiServer.playCounts.get("v101")));
        detail.findViewById(R.id.checkbox_collect).performClick();
        Host.waitFor(() -> ApiServer.favourites.containsKey(uid) && !ApiServer.favourites.get(uid).isEmpty());
        // The first favourite entry's element 0 holds the video uuid.
        assertEquals("v101", ApiServer.favourites.get(uid).get(0)[0]);
    }

    @Test
    public void networkPlayShakesOnEmptyAndPlaysTypedUrl() {
        NetWorkPlay play = Robolectric.buildActivity(NetWorkPlay.class).setup().get();
        EditText address = play.findViewById(R.id.et_input_net_address);
        play.findViewById(R.id.tv_play).performClick();
        // An empty address only sets an animation on the field; no activity is started, as the
        // null check next confirms.
        assertNotNull(address.getAnimation());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        address.setText("http://example.org/live.m3u8");
        play.findViewById(R.id.tv_play).performClick();
        Intent player = nextStarted();
        assertEquals(MyVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(Uri.parse("http://example.org/live.m3u8"), player.getData());
    }

    @Test
    public void player360PlaysUrlPausesAndHoldsScreenOnlyInFront() {
        String url = Host.api() + "/files/v101.mp4";
        // The media info gives the URL a 90000 ms duration and no preparation delay. The toolbar's
        // total therefore reads 00:01:30.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(90000, 0));
        ActivityController<MD360PlayerActivity2> c = Robolectric.buildActivity(MD360PlayerActivity2.class,
                new Intent().putExtra("videoidUrl", url)).setup();
        MD360PlayerActivity2 p = c.get();
        MediaPlayer player = p.getPlayer();
        Host.waitFor(player::isPlaying);
        ShadowMediaPlayer shadow = Shadow.extract(player);
        assertEquals(DataSource.toDataSource(url), shadow.getDataSource());
        TextView time = p.findViewById(R.id.video_toolbar_time_tv);
        assertTrue(time.getText().toString(), time.getText().toString().endsWith("/00:01:30"));
        // The play/pause button stops playback but leaves the wake lock held. Activity pause
        // releases the lock and resume takes it again, so the lock follows whether the screen is
        // in front.
        p.findViewById(R.id.video_toolbar_btn_playpause).performClick();
        assertFalse(player.isPlaying());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        c.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        c.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void recordAndUploadScreensOpenAndGoBack() {
        UserRecordActivity record = Robolectric.buildActivity(UserRecordActivity.class).setup().get();
        // Each screen counts as open when its title string is among the visible texts; its back
        // control must then finish it.
        assertTrue(Host.texts(record).contains(record.getString(R.string.legacy_record_title)));
        record.findViewById(R.id.iv_back).performClick();
        assertTrue(record.isFinishing());
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class).setup().get();
        assertTrue(Host.texts(upload).contains(upload.getString(R.string.upload_video)));
        upload.findViewById(R.id.top_left).performClick();
        assertTrue(upload.isFinishing());
    }
}
