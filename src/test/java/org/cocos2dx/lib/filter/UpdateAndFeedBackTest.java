/*
 * Drives FilterMgr's commonCall entry point under Robolectric for four actions: checkUpdate,
 * showUpdate, showFeedBack and checkFeedBack. Each test checks what the user sees: the latest
 * alert dialog, the latest toast, the started market intent, or what FeedbackServer recorded.
 * Every action goes through call, which issues the action, lets pending work run, then returns the
 * newest dialog. FeedbackServer is a process-wide singleton that the code under test also reaches.
 */
package org.cocos2dx.lib.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lib.feedback.FeedbackServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndFeedBackTest {
    private Activity activity;
    private FilterMgr mgr;

    @Before
    public void setUp() throws Exception {
        activity = Robo.freshStart();
        mgr = FilterMgr.getInstance();
    }

    private AlertDialog call(String type) {
        // Only the type varies; the other two arguments are always an empty string and zero.
        mgr.commonCall(type, "", 0);
        Robo.idle(100);
        // Yields null when no alert dialog has been shown, which showUpdateOnACurrentAppOnlyToasts
        // relies on.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void checkUpdateOffersTheStoreToAnOlderApp() {
        // Lowering the installed versionCode to 1 makes the app look out of date, so the update
        // dialog appears.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 1;
        AlertDialog dialog = call("checkUpdate");
        assertEquals("有新版本可以更新，是否前往应用商店更新？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Robo.idle(100);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
    }

    @Test
    public void showUpdateOnACurrentAppOnlyToasts() {
        // Left untouched, the version is 2, so only a toast appears.
        assertEquals(2, mgr.getVersionCode());
        assertNull(call("showUpdate"));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showFeedBackSendsTypedTextAndNothingWhenEmpty() {
        AlertDialog dialog = call("showFeedBack");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("请先填写反馈内容", ShadowToast.getTextOfLatestToast());
        // With empty text the click keeps the dialog open and records no feedback.
        assertTrue(dialog.isShowing());
        assertEquals(Collections.emptyList(), FeedbackServer.getInstance().getFeedback());

        ((EditText) shadowOf(dialog).getView()).setText("关卡太难了");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("关卡太难了"), FeedbackServer.getInstance().getFeedback());
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkFeedBackShowsEachReplyOnce() {
        FeedbackServer.getInstance().reply("下个版本会降低难度");
        AlertDialog dialog = call("checkFeedBack");
        assertEquals("下个版本会降低难度", shadowOf(dialog).getMessage().toString());
        // A second call with no new reply shows no new dialog, so the latest is still the first.
        assertSame(dialog, call("checkFeedBack"));
    }
}
