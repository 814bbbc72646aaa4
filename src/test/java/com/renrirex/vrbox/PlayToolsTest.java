/*
 * Robolectric tests for the play tools: the play tab's four entries, the QR scanner, local file
 * playback, the cardboard screen and the upload screen. Each test builds the activity under test,
 * drives it with clicks or a synthetic camera frame, and reads the intent it starts through
 * started. The scanner tests chain two helpers: scan opens the scanner's camera preview and feeds
 * it a frame that frame paints with a QR code. Network answers come from the server at Host.api(),
 * and some checks read the requests ApiServer records.
 */
package com.renrirex.vrbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renrirex.vrbox.activity.CardBoardActivity;
import com.renrirex.vrbox.activity.InterNetPlayActivity;
import com.renrirex.vrbox.activity.LocalPlayActivity;
import com.renrirex.vrbox.activity.MipcaActivityCapture;
import com.renrirex.vrbox.activity.MyVideoPlayerActivity;
import com.renrirex.vrbox.activity.SearchActivity;
import com.renrirex.vrbox.activity.UploadActivity;
import com.renrirex.vrbox.fragment.MainPlayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import api.ApiServer;

/** Play tools tab, scan to play, local play, cardboard, upload. */
@RunWith(RobolectricTestRunner.class)
public class PlayToolsTest {

    /**
     * Returns the next intent the activity started, polling through Host.waitFor because the start
     * can follow an asynchronous answer. The one-element array lets the lambda store what it
     * found, since a lambda may only capture effectively final locals. Each call takes that intent
     * off the shadow's queue, so a second call waits for a further start.
     */
    private static Intent started(Activity a) {
        final Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Pairs entries[i] with screens[i]: clicking each entry of the play tab must start exactly
     * that screen.
     */
    @Test
    public void playTabOpensScannerLocalInternetAndSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // The play fragment is only attached after its radio button is clicked; without the click
        // the loop below finds no MainPlayFragment and tab stays null.
        main.findViewById(R.id.rb_play).performClick();
        View tab = null;
        // The fragment is picked by type because the manager can also hold the other tabs'
        // fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MainPlayFragment) tab = f.getView();
        int[] entries = {R.id.layout_fly, R.id.layout_local, R.id.layout_inter, R.id.button_search};
        Class<?>[] screens = {MipcaActivityCapture.class, LocalPlayActivity.class, InterNetPlayActivity.class, SearchActivity.class};
        // started consumes each click's intent before the next click, so every assertion sees only
        // the start caused by its own entry.
        for (int i = 0; i < entries.length; i++) {
            tab.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
        }
    }

    /** A camera preview frame (NV21, the preview size) with the QR code of text in its corner. */
    private static byte[] frame(String text, Camera.Size size) throws Exception {
        // The code is square with the preview's height as its side, so it fits top to bottom in
        // the left part of the frame; a 640x480 preview gives a 480x480 matrix over columns 0 to
        // 479.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        // NV21 holds a full luma plane followed by interleaved chroma at quarter resolution, hence
        // width*height*3/2: for 640x480 that is 307200 + 153600 = 460800 bytes.
        byte[] yuv = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the chroma plane carries no colour; the luma bytes it also
        // sets are all overwritten below.
        Arrays.fill(yuv, (byte) 128);
        // Dark modules get luma 0, and light modules plus every column right of the matrix get
        // 255, giving a black code on white. The x < qr.getWidth() test keeps qr.get in range.
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                yuv[y * size.width + x] = (byte) (x < qr.getWidth() && qr.get(x, y) ? 0 : 255);
        return yuv;
    }

    /** Opens the scanner, lets the host create its preview surface, and hands the camera a frame holding text. */
    private static MipcaActivityCapture scan(String text) throws Exception {
        // setup runs create, start and resume, so the preview view exists for the lookup below.
        MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
        // The surface callback is called by hand so the scanner opens its camera and starts the
        // preview, which the assertion two lines down checks.
        scanner.surfaceCreated(preview.getHolder());
        // The camera is read by reflection from the private field named "camera"; renaming that
        // field breaks the test here.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        // The frame is built at the camera's own preview size so its length matches what the
        // decoder expects; the shadow camera passes it to the registered preview callback.
        shadowOf(camera).invokePreviewCallback(frame(text, camera.getParameters().getPreviewSize()));
        return scanner;
    }

    @Test
    public void scannedVideoCodePlaysItsUrlInItsMode() throws Exception {
        String url = Host.api() + "/files/v102.mp4";
        // The "?videoMode=VR" query picks the VR mode; the checks below show the player receives
        // the URL without that query.
        MipcaActivityCapture scanner = scan(url + "?videoMode=VR");
        Intent play = started(scanner);
        assertEquals(MyVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(url, play.getDataString());
        assertEquals(MyVideoPlayerActivity.ViewModeVR, play.getIntExtra("mode", 0));
        // A successful scan also finishes the scanner.
        assertTrue(scanner.isFinishing());

        // A URL without a videoMode query plays in ViewModeAUTO.
        Intent plain = started(scan(Host.api() + "/files/v104.mp4"));
        assertEquals(Host.api() + "/files/v104.mp4", plain.getDataString());
        assertEquals(MyVideoPlayerActivity.ViewModeAUTO, plain.getIntExtra("mode", 0));
    }

    @Test
    public void scannedPlainTextIsRefused() throws Exception {
        // Text that is not a video URL must give the scan_no_video toast and start nothing; the
        // toast is awaited because decoding may end later.
        MipcaActivityCapture scanner = scan("VR盒子 hello");
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(scanner.getString(R.string.scan_no_video), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }

    @Test
    public void localPlayListsStoredVideosAndPlaysTheTappedOne() throws Exception {
        // Three files go into Movies on external storage, each with 2048 bytes; only the .mp4 and
        // .mkv files may be listed, so notes.txt checks the filter.
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        dir.mkdirs();
        for (String name : new String[]{"trip.mp4", "night.mkv", "notes.txt"})
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(new byte[2048]);
            }
        LocalPlayActivity local = Robolectric.buildActivity(LocalPlayActivity.class).setup().get();
        ListView list = (ListView) local.findViewById(R.id.listView);
        // The list fills asynchronously, so its count is awaited rather than read once.
        Host.waitFor(() -> list.getAdapter().getCount() == 2);
        String texts = Host.texts(local);
        assertTrue(texts, texts.contains("trip.mp4") && texts.contains("night.mkv") && !texts.contains("notes.txt"));
        // The test does not fix the order of the two entries, so it looks up where night.mkv sits:
        // 0 if the first item is night.mkv, otherwise 1.
        int night = ((File) list.getAdapter().getItem(0)).getName().equals("night.mkv") ? 0 : 1;
        list.performItemClick(null, night, night);
        Intent play = started(local);
        assertEquals(MyVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(dir, "night.mkv").getAbsolutePath(), play.getDataString());
        // The player receives the file's absolute path as data and mode 1.
        assertEquals(1, play.getIntExtra("mode", 0));
    }

    @Test
    public void cardboardShowsGlassesImageHandsVideoToViewerAndIgnoresLateAnswer() {
        CardBoardActivity board = Robolectric.buildActivity(CardBoardActivity.class).setup().get();
        ImageView image = (ImageView) board.findViewById(R.id.img_video);
        // The image gets its click listener only once the screen is ready, and the request for the
        // cardboard image must also have reached the server before clicking.
        Host.waitFor(image::hasOnClickListeners);
        Host.waitFor(() -> ApiServer.requests.stream().anyMatch(r -> r.path.equals("/img/cardboard.png")));
        image.performClick();
        Intent view = started(board);
        // The click hands the video to any viewer with ACTION_VIEW and type video/mp4, not to the
        // app's own player.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Host.api() + "/files/cardboard.mp4", view.getDataString());
        assertEquals("video/mp4", view.getType());
        // With checkActivities(true) an intent that no activity resolves makes the start throw, so
        // the second click passes only if the screen copes with having no viewer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no video player here
        image.performClick();

        // A second screen is destroyed right after create, so its pending answer arrives after
        // destroy; Host.idle(1000) lets that answer be handled, and the test fails only if
        // something throws.
        Robolectric.buildActivity(CardBoardActivity.class).create().destroy(); // left before its answer
        Host.idle(1000);
    }

    @Test
    public void uploadOpens() {
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class).setup().get();
        // Only checks that the screen builds and shows the upload_video text.
        assertTrue(Host.texts(upload).contains(upload.getString(R.string.upload_video)));
    }
}
