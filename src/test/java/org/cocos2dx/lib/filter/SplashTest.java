/*
 * Tests the splash flow of FilterMgr.showSplash: the permission panel and its request, the toast
 * and new panel after a denial, the privacy popup that holds the splash until agreed, and the move
 * to GameActivity. Each test resets the singletons and grants storage up front, and then expects
 * only phone state and location to be asked for. Timing checks use real time, since the move
 * happens on a timer thread, and each one checks both a lower and an upper bound.
 */
package org.cocos2dx.lib.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Arrays;

import org.cocos2dx.lib.adfilter.R;
import org.cocos2dx.lib.example.GameActivity;
import org.cocos2dx.lib.example.SplashActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The order must match the request's order, because Arrays.equals compares by position.
     */
    private static final String[] PHONE_AND_LOCATION = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION };

    @Before
    public void setUp() throws Exception {
        Robo.resetSingletons();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE_AND_LOCATION);
    }

    private static TextView privacyLink(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The privacy link is expected as the last child of the content frame, identified by its
        // text.
        View last = content.getChildAt(content.getChildCount() - 1);
        assertEquals("隐私政策", ((TextView) last).getText().toString());
        return (TextView) last;
    }

    private static void assertMovesToGame(Activity splash, long atLeast, long atMost) throws InterruptedException {
        long start = System.currentTimeMillis();
        Intent next = Robo.awaitStarted(splash, atMost);
        assertNotNull(next);
        // The elapsed time includes the wait in awaitStarted, so the lower bound shows the splash
        // did not leave early.
        assertTrue(System.currentTimeMillis() - start >= atLeast);
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permissionPanelThenGrantedSplashShowsAdAndMovesOn() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        LinearLayout rows = splash.findViewById(R.id.permission_single);
        // One row per permission asked for, each with an icon, a title and a non-empty
        // description.
        assertEquals(2, rows.getChildCount());
        String[] titles = { "手机状态", "位置信息" };
        for (int i = 0; i < 2; i++) {
            View row = rows.getChildAt(i);
            assertNotNull(((ImageView) row.findViewById(R.id.logo)).getDrawable());
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertFalse(((TextView) row.findViewById(R.id.desc)).getText().toString().isEmpty());
        }

        View panel = (View) rows.getParent();
        splash.findViewById(R.id.agree_btn).performClick();
        // Agreeing hides the panel and requests both permissions with request code 1024.
        assertEquals(View.GONE, panel.getVisibility());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        assertTrue(Arrays.equals(PHONE_AND_LOCATION, request.requestedPermissions));

        grantAll();
        // With both granted and 100 ms idled, the privacy link and network 59's splash ad with its
        // ids are expected, then the game between 4.5 and 7 s later.
        splash.onRequestPermissionsResult(1024, PHONE_AND_LOCATION, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
        Robo.idle(100);
        privacyLink(splash);
        assertTrue(FilterMgrTest.viewWithText(splash.findViewById(android.R.id.content), "开屏广告 59\nexample-appid / example-posid"));
        assertMovesToGame(splash, 4500, 7000);
    }

    @Test
    public void deniedPermissionShowsAToastAndThePanelAgain() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // One denial among the results is enough for the failure toast and for a fresh panel added
        // as the newest child of the content.
        splash.onRequestPermissionsResult(1024, PHONE_AND_LOCATION, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
        assertEquals("授权开启失败，无法使用该软件", ShadowToast.getTextOfLatestToast());
        ViewGroup content = splash.findViewById(android.R.id.content);
        View newest = content.getChildAt(content.getChildCount() - 1);
        assertEquals(2, ((ViewGroup) newest.findViewById(R.id.permission_single)).getChildCount());
    }

    @Test
    public void privacyPopupHoldsTheSplashUntilAgreed() throws Exception {
        // Permissions are granted before the splash is created, so no result callback is fed in
        // this test.
        grantAll();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Robo.idle(100);
        privacyLink(splash).performClick();
        assertTrue(PrivacyPolicy.isShowing());
        // While the popup shows, no activity starts within six seconds, longer than the 4.5 s
        // minimum of the normal flow.
        assertNull(Robo.awaitStarted(splash, 6000));

        // The popup is reached through PrivacyPolicy's private static field.
        View popup = ((PopupWindow) Robo.staticField(PrivacyPolicy.class, "policyWindow")).getContentView();
        assertTrue(FilterMgrTest.viewWithText(popup, splash.getString(R.string.privacy_policy_text)));
        popup.findViewById(R.id.agree_btn).performClick();
        assertFalse(PrivacyPolicy.isShowing());
        // After agreeing, the test expects the move between 2.5 and 4.5 s, not the whole splash
        // time again.
        assertMovesToGame(splash, 2500, 4500);
    }

    @Test
    public void splashWithoutAnAdStillMovesOn() throws Exception {
        grantAll();
        // Network 61's key4 is "false"; the config has no ration for network 70.
        for (int networkType : new int[] { 61, 70 }) {
            Activity splash = Robolectric.setupActivity(Activity.class);
            // This overload takes the network type directly. For both types the ad's label must be
            // absent, while the move to the game still happens on schedule.
            FilterMgr.showSplash(splash, GameActivity.class, networkType, "a", "p", android.R.drawable.screen_background_dark,
                    android.R.drawable.sym_def_app_icon, android.R.drawable.star_big_on, android.R.drawable.bottom_bar);
            Robo.idle(100);
            assertFalse(FilterMgrTest.viewWithText(splash.findViewById(android.R.id.content), "开屏广告 " + networkType + "\na / p"));
            assertMovesToGame(splash, 4500, 7000);
        }
    }
}
