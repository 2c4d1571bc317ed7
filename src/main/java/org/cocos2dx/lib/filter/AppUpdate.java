/*
 * Compares the app's version code from FilterMgr with the newest one in AdConfig. When the app's
 * code is lower, it shows a dialog whose update button calls FilterMgr.openMarket. checkUpdate
 * stays silent when the app is current, while showUpdate shows a toast instead.
 */
package org.cocos2dx.lib.filter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Offers the update when the app's version code is below the newest one in the ad config.
 */
public class AppUpdate {
    private static AppUpdate instance;

    public static AppUpdate getInstance() {
        if (instance == null) {
            instance = new AppUpdate();
        }
        return instance;
    }

    private boolean isOlder() {
        // The comparison is strict: with versionCode 5 in the config, an app at 5 is not older,
        // and one at 4 is.
        return FilterMgr.getInstance().getVersionCode() < AdConfig.getInstance().getNewestVersionCode();
    }

    public void checkUpdate() {
        if (isOlder()) {
            showUpdateDialog();
        }
    }

    public void showUpdate() {
        if (isOlder()) {
            showUpdateDialog();
        } else {
            Toast.makeText(FilterMgr.getInstance().getActivity(), "已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    private void showUpdateDialog() {
        Activity activity = FilterMgr.getInstance().getActivity();
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("有新版本可以更新，是否前往应用商店更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the update button acts; cancel just closes the dialog.
                        FilterMgr.getInstance().openMarket();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
