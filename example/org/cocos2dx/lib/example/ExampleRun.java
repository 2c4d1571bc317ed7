/*
 * Drives the example app from start to finish under Robolectric. It sets up SplashActivity, taps
 * the permission panel's agree button, grants the requested permissions and feeds the result back.
 * It then waits in real time for the splash to start its next activity and builds GameActivity
 * from that intent. After each step, print and dump write out the tree of visible views under the
 * content frame.
 */
package org.cocos2dx.lib.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the example under Robolectric, its host here, and prints what a person sees at each
 * step. Run it with: mvn test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        // setupActivity takes the splash through create, start and resume, so its panel is laid
        // out before the first print.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        print("1. splash screen with the permission panel", splash);

        splash.findViewById(org.cocos2dx.lib.adfilter.R.id.agree_btn).performClick();
        // The permissions come from the shadow's record of the request that the agree click made,
        // so the grant matches that list whatever it holds.
        String[] requested = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(splash.getApplication()).grantPermissions(requested);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // entry reports a grant; 1024 is the request code that SplashTest expects the request to
        // carry.
        int[] granted = new int[requested.length];
        splash.onRequestPermissionsResult(1024, requested, granted);
        // Runs the main-looper tasks due within 100 ms, so views posted after the grant exist
        // before printing.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        print("2. permissions granted: privacy link and splash ad", splash);

        // The splash moves on from its own timer thread, in real time.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Polls at most 100 times at 100 ms, about ten seconds in all. A started intent without a
        // component is passed over and the next one is fetched.
        for (int i = 0; i < 100 && (next == null || next.getComponent() == null); i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("3. after the splash: " + next.getComponent().getShortClassName() + " starts, splash finishing: " + splash.isFinishing());

        // Building from the captured intent repeats the launch that the splash asked for.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        print("4. game screen with its banner", game);
    }

    private static void print(String step, Activity activity) {
        System.out.println(step + ":");
        // Starting at android.R.id.content leaves the window decor out of the dump.
        dump(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void dump(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so only what a
        // person would see is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        String what = view.getClass().getSimpleName();
        if (view instanceof TextView) what += " \"" + ((TextView) view).getText() + "\"";
        // For an image view only whether a drawable is set is printed, as true or false.
        if (view instanceof ImageView) what += " image " + (((ImageView) view).getDrawable() != null);
        System.out.println(indent + what);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each level of children is indented two more spaces than its parent.
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ");
        }
    }
}
