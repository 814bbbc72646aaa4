/*
 * Walks the app from SplashActivity to MainActivity and prints each screen's class name and
 * visible texts. It builds the splash screen and advances the main looper clock 2100 ms so delayed
 * work posted there runs. It then waits for the started intent, builds MainActivity from that
 * intent and runs the looper again before printing.
 */
package com.renrirex.vrbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command (README): the API stand-in, then the app from App and SplashActivity along the
 * splash chain to MainActivity, printing each screen it reaches with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        System.out.println("API stand-in: " + System.getProperty("vrbox.baseurl"));
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the loop ends on the first
        // start the splash screen made.
        Host.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        screen = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // The condition is already true, so this returns without idling; the looper actually runs
        // in the idleFor call after it.
        Host.waitFor(() -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        print(screen);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.print(Host.texts(activity));
    }
}
