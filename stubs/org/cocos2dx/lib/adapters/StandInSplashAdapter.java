package org.cocos2dx.lib.adapters;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.cocos2dx.lib.filter.AdConstants;
import org.cocos2dx.lib.filter.FilterMgr;
import org.cocos2dx.lib.filter.Ration;

/**
 * Stand-in for an ad network's splash ad (the ad service is not rebuilt here): a plain view in the
 * splash's centre layout, made from the appid and posid that showSplash stored, then the move to
 * the next screen.
 */
public class StandInSplashAdapter extends AdSplashAdapter {
    @Override
    public void showSplash(Ration ration, Class nextClass, RelativeLayout layout) {
        TextView ad = new TextView(layout.getContext());
        ad.setText("开屏广告 " + ration.getNetworkType() + "\n" + AdConstants.preAppId + " / " + AdConstants.preSplashId);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(0x8E, 0x24, 0xAA));
        ad.setGravity(Gravity.CENTER);
        ad.setPadding(60, 60, 60, 60);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(ad, params);
        FilterMgr.getInstance().moveToNextDelay();
    }
}
