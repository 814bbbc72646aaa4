/*
 * Robolectric tests of app start. The splash screen, after its version, advert and settings
 * requests, opens MainActivity; with the server down it stays with an error toast; or it shows an
 * update popup. splash builds the activity and advances the main looper by 2100 ms so posts
 * delayed within that span run. The vrbox.api.update property set in the update test is cleared
 * after every test so later tests don't inherit it.
 */
package com.renrirex.vrbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void noUpdate() {
        System.clearProperty("vrbox.api.update");
    }

    private SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper clock by 2100 ms, running everything posted with a delay up to
        // that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return splash;
    }

    private Intent nextStarted() {
        final Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void splashChainOpensMainWithTabs() {
        SplashActivity splash = splash();
        // The splash shows the app name followed by " V1.8".
        assertTrue(Host.texts(splash).contains(splash.getString(R.string.app_name) + " V1.8"));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Main is opened with isAdvert true, and the built MainActivity must then show the advert
        // image.
        assertTrue(main.getBooleanExtra("isAdvert", false));
        // Each of the three start requests must have reached the server.
        for (String path : new String[]{"/app/versionmnt/issupportedversion", "/advertmnt/appinit/get", "/app/viewmnt/setting"})
            assertTrue(path, api.ApiServer.requests.stream().anyMatch(r -> r.path.equals(path)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        String texts = Host.texts(activity);
        assertTrue(texts, texts.contains("首页") && texts.contains("我的"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_advert).getVisibility());
    }

    @Test
    public void serverDownKeepsSplashWithNetworkError() {
        // With the server down the splash shows error_message_2 and starts no activity.
        Host.serverDown(() -> {
            SplashActivity splash = splash();
            Host.waitFor(() -> splash.getString(R.string.error_message_2).equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        });
    }

    @Test
    public void updatePopupSurvivesNoStoreLaterGoesOnForcedHidesLater() {
        // "0" leads to a popup whose later button is visible; "1" below leads to one that hides
        // it.
        System.setProperty("vrbox.api.update", "0");
        splash();
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(((android.widget.TextView) popup.findViewById(R.id.text_title)).getText().length() > 0);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.text_update_later).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app store here
        // With checkActivities(true), "update now" finds no handler and must not break the popup,
        // since "later" is clicked on it next and must open MainActivity.
        popup.findViewById(R.id.text_update_now).performClick();
        popup.findViewById(R.id.text_update_later).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        System.setProperty("vrbox.api.update", "1");
        splash();
        // A second splash shows its own popup, so the wait is for one whose content differs from
        // the first.
        Host.waitFor(() -> {
            PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return latest != null && latest.getContentView() != popup;
        });
        View forced = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, forced.findViewById(R.id.text_update_later).getVisibility());
    }
}
