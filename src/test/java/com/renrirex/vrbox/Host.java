/*
 * Gives the tests what a device and backend would supply, and keeps the main looper moving while
 * they wait. api() starts ApiServer at most once per JVM and keeps its base URL in the system
 * property "vrbox.baseurl". prepare() grants permissions, sets a device id and installs a
 * one-entry running task list. waitFor() alternates a condition check with idling the main looper,
 * so Volley answers posted there get delivered; idle() and the tests build on it. port() and
 * serverDown() depend on the base URL ending in ":port". pending() hooks App.requestQueues so
 * tests can wait for all requests to finish.
 */
package com.renrirex.vrbox;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the host supplies under Robolectric: the API stand-in's address, the permissions, the
 * device id, the running task list that BaseActivity reads, and a way to wait for Volley's answers.
 */
public final class Host {

    /** Starts the API stand-in once per JVM and points Constants.BASEURL at it; call before the app's classes load. */
    public static synchronized String api() {
        // The property doubles as the started flag, and the method is synchronized, so a later
        // call returns the same URL and never starts a second server.
        String base = System.getProperty("vrbox.baseurl");
        if (base == null) {
            // The base URL returned here is what port() later parses, so a restart with that port
            // keeps this URL valid.
            base = api.ApiServer.start(0);
            System.setProperty("vrbox.baseurl", base);
        }
        return base;
    }

    static void prepare(Application context) {
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // A single task whose top activity is SplashActivity is the only list the ActivityManager
        // shadow will report.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context, SplashActivity.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** Runs the main looper until the condition holds, for at most twenty seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        // The deadline uses wall-clock time. The condition is checked before any idling, so a
        // condition that is already true returns at once without running the looper.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end)
                    throw new AssertionError("timed out");
                // Each pass runs whatever is queued on the main looper, then sleeps 20 ms so other
                // threads have time to post their results.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper for the given milliseconds, so answers that come in that time arrive. */
    public static void idle(long millis) {
        // The looper is run about every 20 ms until the time has passed. A value of about 20000 or
        // more hits waitFor's own deadline first and throws "timed out".
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The port the API stand-in listens on, for starting it again after a stop. */
    public static int port() {
        String base = api();
        // A base ending in ":8080" gives 8080. A path after the port would break the parse.
        return Integer.parseInt(base.substring(base.lastIndexOf(':') + 1));
    }

    /** Runs the steps while the API stand-in is down, as a server that does not answer. */
    public static void serverDown(Runnable steps) {
        // The port is read while the server is still up. port() only reads the stored property, so
        // it does not restart anything.
        int port = port();
        api.ApiServer.stop();
        try {
            steps.run();
        } finally {
            // The server restarts on the same port even if the steps throw, so later tests still
            // reach the stored base URL.
            api.ApiServer.start(port);
        }
    }

    /** Counts the Volley requests queued from now on and not yet finished. */
    public static AtomicInteger pending() {
        AtomicInteger n = new AtomicInteger();
        // The listener is never removed, so the counter keeps tracking for as long as the queue
        // lives. Other event types add 0. A request queued before this call that finishes
        // afterwards pulls the count below zero.
        App.requestQueues.addRequestEventListener((r, e) -> n.addAndGet(
                e == RequestQueue.RequestEvent.REQUEST_QUEUED ? 1 : e == RequestQueue.RequestEvent.REQUEST_FINISHED ? -1 : 0));
        return n;
    }

    /** A finger dragged over the view from fromY to toY. */
    public static void drag(View v, float fromY, float toY) {
        // All events share down time t. For example, fromY 400 and toY 100 gives moves at 370, 340
        // … 100 every 10 ms, then the up event at t+120 with x fixed at 50.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    /** The visible texts of an activity, one per line. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The visible texts below a view, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not VISIBLE (INVISIBLE or GONE) hides its whole subtree. Texts are
        // collected depth-first in child order, empty ones are skipped, and TextView subclasses
        // such as buttons and edit fields count too.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), sb);
    }
}
