/*
 * Tests FilterMgr's command dispatch under Robolectric. Each test starts from fresh singletons and
 * a new activity, sends commands through commonCall, advances the main looper's clock, and checks
 * the resulting views, dialogs, toasts and started intents. Network loss is modelled by clearing
 * the active network info; the tests expect ad loads to fail while it is gone and retries to
 * succeed once it is back. Two recursive helpers at the end search a view tree for a text and
 * click buttons by label.
 */
package org.cocos2dx.lib.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.cocos2dx.lib.example.GameActivity;
import org.cocos2dx.lib.feedback.FeedbackServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FilterMgrTest {
    private Activity activity;
    private FilterMgr mgr;

    @Before
    public void setUp() throws Exception {
        // freshStart clears the singletons, so state such as the current ration index does not
        // leak from one test into the next.
        activity = Robo.freshStart();
        mgr = FilterMgr.getInstance();
    }

    private void call(String type, String arg) {
        // Every command sent here must be known, because commonCall returns false for an unknown
        // type, as the last test checks. The 100 ms idle then runs the work that the command
        // posted.
        assertTrue(mgr.commonCall(type, arg, 0));
        Robo.idle(100);
    }

    private static String text(View view) {
        // Assumes the view is a group whose first child is a text view, as the banner view is in
        // these tests.
        return ((TextView) ((ViewGroup) view).getChildAt(0)).getText().toString();
    }

    @Test
    public void bannerContainerFollowsTheActivity() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        RelativeLayout first = mgr.getBannerLayout();
        // The default banner container is added to the activity's content frame.
        assertSame(content, first.getParent());

        Activity second = Robolectric.setupActivity(Activity.class);
        // A new activity returns the same manager but moves the container: the old frame lets go
        // of it, and the new content frame holds it.
        assertSame(mgr, FilterMgr.getInstance(second));
        assertNull(first.getParent());
        assertSame(second.findViewById(android.R.id.content), mgr.getBannerLayout().getParent());

        // A caller's own layout is used as is, and stays where the caller put it on the next rebind.
        Activity third = Robolectric.setupActivity(Activity.class);
        RelativeLayout own = new RelativeLayout(third);
        third.addContentView(own, new FrameLayout.LayoutParams(10, 10));
        // A layout passed in replaces the default container, and the next rebind leaves it in the
        // third activity's content instead of moving it.
        FilterMgr.getInstance(third, own);
        assertSame(own, mgr.getBannerLayout());
        FilterMgr.getInstance(Robolectric.setupActivity(Activity.class));
        assertSame(third.findViewById(android.R.id.content), own.getParent());
    }

    @Test
    public void showbPlacesTheBannerAtItsPosition() {
        call("showb", "top");
        View banner = mgr.getBannerView();
        assertSame(mgr.getBannerLayout(), banner.getParent());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The first ration is network 59, so the banner's label carries 59.
        assertEquals("横幅广告 59", text(banner));
        // top maps to CENTER_HORIZONTAL | TOP on the container's layout params, and bottomright to
        // RIGHT | BOTTOM.
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, ((FrameLayout.LayoutParams) mgr.getBannerLayout().getLayoutParams()).gravity);

        call("showb", "bottomright");
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) mgr.getBannerLayout().getLayoutParams()).gravity);
        // Showing again replaces the banner rather than adding a second one.
        assertEquals(1, mgr.getBannerLayout().getChildCount());

        call("hideb", "");
        assertEquals(0, mgr.getBannerLayout().getChildCount());
    }

    @Test
    public void failedBannerTriesTheNextRationUntilOneIsSwitchedOff() {
        Robo.network(activity, false);
        call("showb", "bottom");
        // The first load fails with no network and shows nothing. The retry, due within the 3000
        // ms idled after the network returns, lands on the next ration, 60.
        assertEquals(0, mgr.getBannerLayout().getChildCount());
        Robo.network(activity, true);
        Robo.idle(3000);
        assertEquals("横幅广告 60", text(mgr.getBannerView()));

        // The third ration's key2 is "false": the fail-over reaches it and shows nothing.
        Robo.network(activity, false);
        call("showb", "bottom");
        Robo.network(activity, true);
        Robo.idle(3000);
        assertEquals(0, mgr.getBannerLayout().getChildCount());
    }

    @Test
    public void hidebCancelsAPendingBannerRetry() {
        Robo.network(activity, false);
        call("showb", "bottom");
        // A hideb sent while a retry is pending must cancel it: five seconds of idling with the
        // network back still leave the container empty.
        call("hideb", "");
        Robo.network(activity, true);
        Robo.idle(5000);
        assertEquals(0, mgr.getBannerLayout().getChildCount());

        // A hidden banner's adapter that reports a late failure gets no retry either.
        call("showb", "bottom");
        call("hideb", "");
        // Reports the failure directly, as an adapter would after its banner was hidden.
        mgr.failBannerAd("late failure");
        Robo.idle(5000);
        assertEquals(0, mgr.getBannerLayout().getChildCount());
    }

    @Test
    public void showfLoadsThenShowsAndLoadsTheNext() {
        // The first showf only loads, so no dialog appears yet. The second call shows the ad and
        // starts a new load, so the third call shows a different dialog.
        call("showf", "");
        assertNull(ShadowDialog.getLatestDialog());
        call("showf", "");
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        first.dismiss();
        call("showf", "");
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedInterstitialRollsToTheNextRation() {
        Robo.network(activity, false);
        // The failed load moves the interstitial to ration 60, so the ad shown after the retry
        // carries 60.
        call("showf", "");
        Robo.network(activity, true);
        Robo.idle(3000);
        call("showf", "");
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertTrue(viewWithText(ad.getWindow().getDecorView(), "插屏广告 60"));
    }

    @Test
    public void initloadChecksFeedbackAndPreloadsTheInterstitial() {
        FeedbackServer.getInstance().reply("已修复");
        // initload shows the reply queued on FeedbackServer as an alert and preloads the
        // interstitial of ration 59, so a single showf then shows it at once.
        call("initload", "");
        assertEquals("已修复", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        Robo.idle(3000);
        call("showf", "");
        assertTrue(viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "插屏广告 59"));
    }

    @Test
    public void rewardVideoLoadsShowsAndRewards() {
        GameActivity game = Robolectric.setupActivity(GameActivity.class);
        // The name and count set here appear in the video dialog as the reward line, 金币 x 100.
        FilterMgr.initRewardVideoParams("app", "pos", "user", "金币", 100);
        // Showing before any load reports an unfinished video to GameActivity's callback.
        call("showRewardVideo", "");
        assertEquals(Boolean.FALSE, game.rewardVideoFinished);

        call("loadRewardVideo", "");
        // A load reports LOAD_REWARD_VIDEO_SUCCESS, which is 2, to the game's callback.
        assertEquals(AdConstants.LOAD_REWARD_VIDEO_SUCCESS, game.rewardVideoStatus);
        // A loaded video is kept: a second load makes no new adapter and no new callback.
        game.rewardVideoStatus = 0;
        call("loadRewardVideo", "");
        assertEquals(0, game.rewardVideoStatus);

        call("showRewardVideo", "");
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(viewWithText(video.getWindow().getDecorView(), "奖励视频\n金币 x 100"));
        // Closing the video with its button reports a finished show through the callback.
        clickText(video.getWindow().getDecorView(), "关闭");
        Robo.idle(100);
        assertEquals(Boolean.TRUE, game.rewardVideoFinished);

        // The played video needs a new load.
        call("showRewardVideo", "");
        assertEquals(Boolean.FALSE, game.rewardVideoFinished);
    }

    @Test
    public void rewardVideoLoadFailsWithoutNetwork() {
        GameActivity game = Robolectric.setupActivity(GameActivity.class);
        Robo.network(game, false);
        call("loadRewardVideo", "");
        // Without a network the load reports LOAD_REWARD_VIDEO_FAILED, which is 3.
        assertEquals(AdConstants.LOAD_REWARD_VIDEO_FAILED, game.rewardVideoStatus);
    }

    @Test
    public void openappToastsOpensOrGoesToTheStore() {
        // Three cases follow: the app's own package gives a toast, an installed package with a
        // launcher activity is started by that component, and an unknown package opens its market
        // details page.
        call("openapp", activity.getPackageName());
        assertEquals("亲，您正在打开该应用呢。", ShadowToast.getTextOfLatestToast());

        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(activity.getPackageManager()).installPackage(other);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = "com.example.other";
        main.activityInfo.name = "com.example.other.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.other"), main);
        call("openapp", "com.example.other");
        assertEquals("com.example.other.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        call("openapp", "com.example.missing");
        assertEquals("market://details?id=com.example.missing", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "zh")
    public void quitAsksInChineseOnAZhLocaleAndNoDismisses() {
        call("quit", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定要退出吗？", shadowOf(dialog).getMessage().toString());
        assertEquals("是", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Robo.idle(100);
        assertFalse(dialog.isShowing());
        assertFalse(FilterMgr.isDeviceForeign());
    }

    @Test
    @Config(qualifiers = "en")
    public void quitAsksInEnglishElsewhere() {
        // On an en locale the dialog and its buttons are in English and the device counts as
        // foreign.
        call("quit", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to quit?", shadowOf(dialog).getMessage().toString());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertTrue(FilterMgr.isDeviceForeign());
    }

    @Test
    public void helpersAnswerFromTheDeviceOrTheirArgument() {
        assertFalse(FilterMgr.isScreenLandScape());
        // Adding the land qualifier and recreating the activity makes isScreenLandScape answer
        // from the new configuration.
        RuntimeEnvironment.setQualifiers("+land");
        activity.recreate();
        assertTrue(FilterMgr.isScreenLandScape());

        // Only the nearme.gamecenter suffix is cut off; a name without it comes back unchanged.
        assertEquals("com.a", FilterMgr.filterMutiple("com.a.nearme.gamecenter"));
        assertEquals("com.a.game", FilterMgr.filterMutiple("com.a.game"));
        assertTrue(FilterMgr.isConnectInternet(activity));
        Robo.network(activity, false);
        assertFalse(FilterMgr.isConnectInternet(activity));
        assertFalse(mgr.commonCall("nosuchcall", "", 0));
        assertFalse(FilterMgr.isScreenLocked(activity));
        // Turning on restricted input mode in the keyguard shadow is what the test expects
        // isScreenLocked to report as locked.
        shadowOf((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        assertTrue(FilterMgr.isScreenLocked(activity));
        assertTrue(FilterMgr.isGameExpireDate());
    }

    static boolean viewWithText(View view, String text) {
        // Matches the whole text exactly, searching depth first and stopping at the first hit, so
        // a label that only contains the text does not count.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (viewWithText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static void clickText(View view, String text) {
        // Unlike viewWithText this does not stop early: every button in the tree with that label
        // is clicked.
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
