/*
 * Opens the library's splash, which later moves on to GameActivity, passing fixed ids and four
 * framework drawables. It hands the permission result on to FilterMgr, because that result arrives
 * at this activity and not at the library.
 */
package org.cocos2dx.lib.example;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.lib.filter.FilterMgr;

/**
 * The game's first screen: the library's splash, drawn from framework drawables.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FilterMgr.showSplash(this, GameActivity.class, "example-appid", "example-posid",
                android.R.drawable.screen_background_dark, android.R.drawable.sym_def_app_icon,
                android.R.drawable.star_big_on, android.R.drawable.bottom_bar);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FilterMgr.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
