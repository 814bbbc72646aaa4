/*
 * Robolectric tests for the video detail screen and the player. Each helper drives a real activity
 * through its controller and then waits on Host.waitFor until an asynchronous answer from the test
 * ApiServer shows up, whether as screen text, a started intent or server-side state. The tests
 * share static state across screens: Record.videoUuid and the continuous-play lists in Record, the
 * user id in shared preferences and App.mapPubParam, and ApiServer's favourites, history and
 * play-count maps. Tests that change the Record lists clear them again in a finally block.
 */
package com.renrirex.vrbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrirex.vrbox.activity.MyVideoPlayerActivity;
import com.renrirex.vrbox.activity.PhoneNumberRegisterActivity;
import com.renrirex.vrbox.activity.VideoDetailActivity;
import com.renrirex.vrbox.activity.VideoToPlayActivity;
import com.renrirex.vrbox.been.VideoDetailBeen;
import com.renrirex.vrbox.tools.Get;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.utils.SharedPreferenceUtils;
import com.symerio.vrlib.MDVRLibrary;
import com.symerio.vrlib.MediaPlayerWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import api.ApiServer;

/** Video detail and the video player. */
@RunWith(RobolectricTestRunner.class)
public class DetailPlayerTest {

    /**
     * Logs in by writing a user id and token to shared preferences and to App.mapPubParam. The id
     * is built from System.nanoTime, so the ApiServer maps keyed by user never mix data from
     * different tests.
     */
    static String login() {
        String uid = "player-" + System.nanoTime();
        SharedPreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "user_uuid", uid);
        SharedPreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "token", "t");
        SharedPreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "nickName", "观众" + uid);
        App.mapPubParam.put("user_uuid", uid);
        return uid;
    }

    /**
     * A lambda cannot assign a local variable, so a one-slot array holds the first intent that the
     * application starts.
     */
    static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The detail screen of the video, once its title shows. */
    static VideoDetailActivity detail(String uuid, int fromWhere, String title) {
        // The intent carries only fromWhere, so the screen gets its video from Record.videoUuid,
        // and that must be set before the activity is built.
        Record.videoUuid = uuid;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("fromWhere", fromWhere);
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, i).setup().get();
        Host.waitFor(() -> title.equals(((TextView) a.findViewById(R.id.text_title)).getText().toString()));
        return a;
    }

    static MDVRLibrary renderer(Activity player) {
        // Reads the player's private renderer field by reflection, so that tests can check its
        // display and interactive modes.
        return ReflectionHelpers.getField(player, "mVRLibrary");
    }

    private static ActivityController<MyVideoPlayerActivity> player(String url, int mode) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyVideoPlayerActivity.class)
                .setData(Uri.parse(url)).putExtra("mode", mode);
        ActivityController<MyVideoPlayerActivity> c = Robolectric.buildActivity(MyVideoPlayerActivity.class, i).setup();
        // Playback starts only after the remote file is prepared, so the controller is returned
        // only once the wrapper reports that it is playing.
        Host.waitFor(() -> c.get().getMediaPlayerWrapper().isPlaying());
        return c;
    }

    private static MyVideoPlayerActivity play(String url, int mode) {
        return player(url, mode).get();
    }

    @Test
    public void detailShowsVideoAndRelatedOpensItsDetail() {
        VideoDetailActivity a = detail("v101", 1, "Aurora Night Sky");
        String texts = Host.texts(a);
        assertTrue(texts, texts.contains("Deep Sea Dive") && texts.contains("9.1") && texts.contains("northern lights"));
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        // Takes the id from the adapter's item at position 1 before the click, so the assertion
        // can show that the click moved Record.videoUuid to that related video.
        String related = ((VideoDetailBeen.DataBean.RealtedVideosBean) grid.getAdapter().getItem(1)).getVideoUuid();
        grid.performItemClick(null, 1, 1);
        assertEquals(VideoDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(related, Record.videoUuid);
        // Opening a related video starts a new detail screen and closes the current one, so no
        // stack of detail screens builds up.
        assertTrue(a.isFinishing());
    }

    @Test
    public void favouriteAddThenDeleteIsKeptByServer() {
        String uid = login();
        VideoDetailActivity a = detail("v103", 1, "Roller Coaster Rush");
        CheckBox collect = (CheckBox) a.findViewById(R.id.checkbox_collect);
        assertFalse(collect.isChecked());
        collect.performClick();
        // The add is confirmed on the server, in the favourites list for this user, and not only
        // by the checkbox state.
        Host.waitFor(() -> ApiServer.favourites.containsKey(uid) && ApiServer.favourites.get(uid).size() == 1);
        // A freshly built detail screen must show the favourite as checked, which proves that the
        // checked state comes from the server's answer.
        CheckBox again = (CheckBox) detail("v103", 1, "Roller Coaster Rush").findViewById(R.id.checkbox_collect);
        assertTrue(again.isChecked());
        again.performClick();
        Host.waitFor(() -> ApiServer.favourites.get(uid).isEmpty());
    }

    @Test
    public void favouriteAfterRegisteringFromItsLoginPopupIsKept() {
        // No login() call here, so the user is anonymous: the tap opens a login popup and leaves
        // the checkbox unchecked.
        VideoDetailActivity a = detail("v105", 1, "Space Walk");
        CheckBox collect = (CheckBox) a.findViewById(R.id.checkbox_collect);
        collect.performClick();
        assertFalse(collect.isChecked());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_register).performClick();
        PhoneNumberRegisterActivity r = Robolectric.buildActivity(PhoneNumberRegisterActivity.class, nextStarted()).setup().get();
        // Builds an eleven-character phone number: three fixed digits, then the last eight digits
        // of nanoTime, zero-padded. Each run therefore registers a new number.
        String phone = String.format(Locale.ROOT, "137%08d", System.nanoTime() % 100000000L);
        ((TextView) r.findViewById(R.id.etUsernumber)).setText(phone);
        ((TextView) r.findViewById(R.id.etUserPassword)).setText("secret1");
        r.findViewById(R.id.button_record_time).performClick();
        // The register screen keeps the requested code in its private user_smscode field. Waiting
        // until that field is non-empty ensures the request has finished before the code is typed
        // in from ApiServer.smsCodes.
        Host.waitFor(() -> !ReflectionHelpers.<String>getField(r, "user_smscode").isEmpty());
        ((TextView) r.findViewById(R.id.et_sms_code)).setText(ApiServer.smsCodes.get(phone));
        r.findViewById(R.id.tv_register).performClick();
        Host.waitFor(r::isFinishing);

        collect.performClick();
        Host.waitFor(() -> a.getString(R.string.collect_correct).equals(ShadowToast.getTextOfLatestToast()));
        // Registration chose the user id, so the id is read back from the app instead of being
        // known to the test.
        String uid = Get.getUserUUID(a);
        assertEquals("v105", ApiServer.favourites.get(uid).get(0)[0]);
        a.findViewById(R.id.layout_img).performClick();
        Host.waitFor(() -> ApiServer.history.containsKey(uid) && !ApiServer.history.get(uid).isEmpty() && ApiServer.history.get(uid).get(0)[0].equals("v105"));
    }

    @Test
    public void shareReachesListener() {
        VideoDetailActivity a = detail("v101", 1, "Aurora Night Sky");
        a.findViewById(R.id.img_share).performClick();
        // The first share target must report success through a toast, which shows the click
        // reaches the share listener.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.qq).performClick();
        assertEquals(a.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.img_share).performClick();
        View board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        board.findViewById(R.id.wechat_circle).performClick();
        // The second target is checked only by the popup closing, since it shows no toast.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void tapsBeforeTheDetailArrivesDoNothing() {
        login();
        // With the server down, no detail ever arrives. Taps on play, favourite, download and
        // share must then neither check the box nor start any screen, on both screens that share
        // these view ids.
        Host.serverDown(() -> {
            for (Class<? extends Activity> screen : Arrays.asList(VideoDetailActivity.class, VideoToPlayActivity.class)) {
                Activity a = Robolectric.buildActivity(screen).setup().get();
                for (int id : new int[]{R.id.layout_img, R.id.checkbox_collect, R.id.img_download, R.id.img_share})
                    a.findViewById(id).performClick();
                assertFalse(((CheckBox) a.findViewById(R.id.checkbox_collect)).isChecked());
                assertNull(shadowOf(a).getNextStartedActivity());
            }
        });
    }

    @Test
    public void detailLeftBeforeItsAnswerIgnoresIt() {
        Record.videoUuid = "v101";
        // The activity is destroyed before its detail request can answer. Idling a second
        // afterwards lets the late answer arrive, and the test passes as long as handling it
        // throws nothing.
        Robolectric.buildActivity(VideoDetailActivity.class).create().destroy();
        Host.idle(1000);
    }

    @Test
    public void wrapperPlaysOnResumeOncePreparedWithoutAListener() {
        MediaPlayerWrapper wrapper = new MediaPlayerWrapper();
        wrapper.init();
        wrapper.openRemoteFile(Host.api() + "/files/v101.mp4");
        wrapper.prepare();
        shadowOf(Looper.getMainLooper()).idle();
        wrapper.resume();
        assertTrue(wrapper.isPlaying());
        wrapper.destroy();
    }

    @Test
    public void playOpensPlayerInUrlModeAndRecordsPlay() {
        String uid = login();
        VideoDetailActivity a = detail("v102", 1, "Deep Sea Dive");
        // The play count from before the tap is kept, so that the later wait expects exactly one
        // more play.
        int plays = ApiServer.playCounts.getOrDefault("v102", 0);
        a.findViewById(R.id.layout_img).performClick();
        Intent player = nextStarted();
        assertEquals(MyVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the file URL with videoMode=VR, and that URL maps to mode 3.
        assertTrue(player.getData().toString().endsWith("/files/v102.mp4?videoMode=VR"));
        assertEquals(3, player.getIntExtra("mode", 0));
        Host.waitFor(() -> ApiServer.playCounts.getOrDefault("v102", 0) == plays + 1
                && ApiServer.history.containsKey(uid) && !ApiServer.history.get(uid).isEmpty() && ApiServer.history.get(uid).get(0)[0].equals("v102"));
    }

    @Test
    public void playerSeeksSwitchesVrAndHidesControls() {
        MyVideoPlayerActivity p = play(Host.api() + "/files/v102.mp4?videoMode=VR", 3);
        assertEquals("00:30", ((TextView) p.findViewById(R.id.mediacontroller_time_total)).getText().toString());
        CheckBox vr = (CheckBox) p.findViewById(R.id.button_display_mode_switcher);
        assertEquals(View.VISIBLE, vr.getVisibility());
        vr.performClick();
        // The VR switch toggles the activity's VR flag and puts the renderer into glass display
        // mode. A second click leaves VR mode.
        assertTrue(p.isVRMode());
        assertEquals(MDVRLibrary.DISPLAY_MODE_GLASS, renderer(p).getDisplayMode());
        vr.performClick();
        assertFalse(p.isVRMode());
        p.findViewById(R.id.button_touch_way).performClick();
        assertEquals(MDVRLibrary.INTERACTIVE_MODE_TOUCH, renderer(p).getInteractiveMode());

        SeekBar bar = (SeekBar) p.findViewById(R.id.mediacontroller_seekbar);
        // The total time shows 00:30, that is 30000 ms. Progress 50 sent as a user change seeks to
        // 15000 ms, half the clip, so the bar runs from 0 to 100.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
        assertEquals(15000, p.getMediaPlayerWrapper().getCurrentPosition());

        // After five idle seconds the top controls are hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, p.findViewById(R.id.control_top).getVisibility());
    }

    @Test
    public void completionPlaysNextOfContinuousList() throws InterruptedException {
        // A URL with videoMode=Defult maps to mode 2, the flat mode; the first URL, with no mode,
        // is opened in mode 1.
        String first = Host.api() + "/files/v104.mp4", next = Host.api() + "/files/v106.mp4?videoMode=Defult";
        Record.continuVideo.addAll(Arrays.asList(first, next));
        Record.continuVideoName.addAll(Arrays.asList("Jungle Trek", "Concert Front Row"));
        try {
            MyVideoPlayerActivity p = play(first, 1);
            // The main looper is advanced 31 seconds, past the clip's end, so that completion
            // fires and starts the next entry of Record.continuVideo.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            Intent i = nextStarted();
            assertEquals(next, i.getData().toString());
            assertEquals(2, i.getIntExtra("mode", 0));
            // The next entry's name, taken from Record.continuVideoName, is copied into
            // Record.videoTypeName.
            assertEquals("Concert Front Row", Record.videoTypeName);
            assertTrue(p.isFinishing());
            ActivityController<MyVideoPlayerActivity> flat = player(next, 2);
            // In flat mode the VR switch is hidden.
            assertTrue(flat.get().isTwoDModeView());
            assertEquals(View.GONE, flat.get().findViewById(R.id.button_display_mode_switcher).getVisibility());
            // Pausing, stopping and destroying the player must end its seek bar update thread
            // within three seconds.
            Thread ticks = ReflectionHelpers.getField(flat.get(), "seekbarUpdateThread");
            flat.pause().stop().destroy();
            ticks.join(3000);
            assertFalse(ticks.isAlive());
        } finally {
            // The continuous lists are static, so they are emptied even when an assertion fails,
            // leaving later tests unaffected.
            Record.continuVideo.clear();
            Record.continuVideoName.clear();
        }
    }

    @Test
    public void playerErrorShowsToast() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyVideoPlayerActivity.class).setData(Uri.parse("file:///no/such.mp4"));
        MyVideoPlayerActivity p = Robolectric.buildActivity(MyVideoPlayerActivity.class, i).setup().get();
        // A missing local file reports MEDIA_ERROR_IO as a toast, and the player stays open.
        Host.waitFor(() -> "MEDIA_ERROR_IO".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(p.isFinishing());
    }
}
