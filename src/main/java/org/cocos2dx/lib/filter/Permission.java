/*
 * Finds which dangerous runtime permissions the app declares but has not been granted, shows an
 * in-app panel explaining each one, and asks the system for them. checkPermissionGranted yields
 * the missing list, or null when nothing is missing or the device predates runtime permissions.
 * That array goes to showNeedPermissions, whose agree button hides the panel and passes the same
 * array to requestPermission. The grant results can then be tested with hasAllPermissionsGranted.
 * The inflated panel lives in a static field that each showNeedPermissions call replaces.
 */
package org.cocos2dx.lib.filter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.adfilter.R;

public class Permission {
    /**
     * Most recently inflated panel; overwritten on every showNeedPermissions call.
     */
    private static LinearLayout permissionAlert;

    public static void showNeedPermissions(Activity activity, String[] lackedPermission) {
        // Inflated with no parent, so its size and position come only from the params built
        // further down when it is added to the activity.
        permissionAlert = (LinearLayout) LinearLayout.inflate(activity, R.layout.permission, null);

        LinearLayout.LayoutParams paramsItem = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsItem.bottomMargin = 15;
        LinearLayout permissionView = permissionAlert.findViewById(R.id.permission_single);
        // One row per missing permission, in the array's order, which is phone, location, storage,
        // audio as produced by checkPermissionExists.
        for (int i = 0; i < lackedPermission.length; i++) {
            LinearLayout view = (LinearLayout) LinearLayout.inflate(activity, R.layout.permission_single, null);
            permissionView.addView(view, paramsItem);
            ImageView icon = view.findViewById(R.id.logo);
            TextView title = view.findViewById(R.id.title);
            TextView desc = view.findViewById(R.id.desc);

            String permission = lackedPermission[i];
            // Matching uses substring contains, not equality. A permission outside these four
            // groups gets a row that keeps whatever the row layout itself supplies.
            if (permission.contains(Manifest.permission.READ_PHONE_STATE)) {
                icon.setImageResource(R.drawable.phone);
                title.setText("手机状态");
                desc.setText("完善适配个性功能，判别用户身份，预防恶意程序及安全运营所需");
            } else if (permission.contains(Manifest.permission.ACCESS_FINE_LOCATION) || permission.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                icon.setImageResource(R.drawable.location);
                title.setText("位置信息");
                desc.setText("提供精彩的定位推荐，统计并预防恶意程序");
            } else if (permission.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permission.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                icon.setImageResource(R.drawable.store);
                title.setText("存储空间");
                desc.setText("存储应用所需的内容，但我们不会主动读取您的SD卡数据");
            } else if (permission.contains(Manifest.permission.RECORD_AUDIO)) {
                icon.setImageResource(R.drawable.audio);
                title.setText("声音采集");
                desc.setText("采集用户的发音并播放，增强用户对文字以及数字的理解");
            }
        }

        Button allow = permissionAlert.findViewById(R.id.agree_btn);
        // A local copy is captured by the listener, so a tap hides this panel even after a later
        // call has replaced the static field.
        LinearLayout panel = permissionAlert;
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped panel is hidden before the system dialog opens, so it is not left
                // behind over the app after the user answers.
                panel.setVisibility(View.GONE);
                requestPermission(activity, lackedPermission);
            }
        });

        // Margins are raw pixels. The panel spans the width minus 100 px on each side and sits 300
        // px below the top.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 100;
        params.rightMargin = params.leftMargin;
        params.topMargin = 300;
        permissionAlert.setGravity(Gravity.CENTER_VERTICAL);

        // addContentView layers the panel over the existing content instead of replacing it.
        activity.addContentView(permissionAlert, params);
    }

    public static String[] checkPermissionGranted(Activity activity) {
        // Before API 23 permissions are granted at install time, so there is nothing to ask.
        // Callers must handle null here and for an empty result, not an empty array.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }

        List<String> lacked = checkPermissionExists(activity);

        if (lacked.size() == 0) {
            return null;
        }

        String[] lackedPermission = new String[lacked.size()];
        lacked.toArray(lackedPermission);

        return lackedPermission;
    }

    /**
     * Builds the missing list in a fixed order and returns an empty list, never null, when nothing
     * is missing.
     */
    private static List<String> checkPermissionExists(Activity activity) {
        List<String> lacked = new ArrayList<String>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return lacked;
        }

        PackageManager packageManager = activity.getPackageManager();
        String packageName =  activity.getPackageName();

        // Fallback set used only when the package lookup throws, since the catch below swallows
        // the exception and carries on.
        String[] requestedPermission = new String[]{ Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE };
        try {
            PackageInfo pkgInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            requestedPermission = pkgInfo.requestedPermissions;
        } catch (Exception ignored) {

        }

        // Only permissions that appear in the declared (or fallback) list are checked; anything
        // else is skipped even if ungranted.
        List<String> requestedPermissionList = Arrays.asList(requestedPermission);

        if (requestedPermissionList.contains(Manifest.permission.READ_PHONE_STATE)) {
            if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                lacked.add(Manifest.permission.READ_PHONE_STATE);
            }
        }

        // Fine location wins: coarse is checked only when fine is not declared, so at most one
        // location entry is added. Storage follows the same rule with write over read.
        if (requestedPermissionList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                lacked.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        } else if (requestedPermissionList.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                lacked.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }

        if (requestedPermissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                lacked.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else if (requestedPermissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                lacked.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        if (requestedPermissionList.contains(Manifest.permission.RECORD_AUDIO)) {
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                lacked.add(Manifest.permission.RECORD_AUDIO);
            }
        }

        return lacked;
    }

    public static void requestPermission(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 1024 is the request code handed back to the activity's permission-result callback,
            // which must match on it. Below API 23 this does nothing.
            activity.requestPermissions(permissions, 1024);
        }
    }

    /**
     * Only PERMISSION_DENIED fails the check. For example {GRANTED, DENIED} returns false, while
     * an empty array returns true.
     */
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
