/*
 * Clears four static fields by reflection, so each test builds its singletons again. It also
 * advances the main looper's virtual clock and switches the active network on or off. awaitStarted
 * polls in real time for a started activity, which is needed where the code moves on from its own
 * timer thread.
 */
package org.cocos2dx.lib.filter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.feedback.FeedbackServer;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Test helpers: fresh singletons per test, the main looper's clock, the network, started activities. */
final class Robo {
    /** Fresh singletons, and FilterMgr started on a new activity. */
    static Activity freshStart() throws Exception {
        // The reset must come before setup, so that getInstance binds a new manager to this
        // activity rather than the previous test's.
        resetSingletons();
        Activity activity = Robolectric.setupActivity(Activity.class);
        FilterMgr.getInstance(activity);
        return activity;
    }

    static void resetSingletons() throws Exception {
        clear(FilterMgr.class, "instance");
        clear(AdConfig.class, "instance");
        // PrivacyPolicy's popup field is cleared too, so a popup from an earlier test is not seen.
        clear(PrivacyPolicy.class, "policyWindow");
        clear(FeedbackServer.class, "instance");
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        // setAccessible lets the private static fields be read and written.
        f.setAccessible(true);
        return f;
    }

    private static void clear(Class<?> type, String name) throws Exception {
        // A null target works here because every field cleared this way is static.
        field(type, name).set(null, null);
    }

    static Object staticField(Class<?> type, String name) throws Exception {
        return field(type, name).get(null);
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static void network(Activity activity, boolean on) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network models off; on is a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The next activity that the activity started with a component, waiting up to millis of real time. */
    static Intent awaitStarted(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // An intent without a component is consumed and the loop goes on at once; the 50 ms
            // sleep happens only when nothing was started, and null is returned after the
            // deadline.
            if (intent != null && intent.getComponent() != null) return intent;
            if (intent == null) Thread.sleep(50);
        }
        return null;
    }
}
