package org.cocos2dx.lib.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.cocos2dx.lib.filter.FilterMgr;
import org.cocos2dx.lib.filter.Ration;

/**
 * Stand-in for an ad network's banner (the ad service is not rebuilt here): a plain, visible view
 * naming the network, put into FilterMgr's banner container. With no network it shows nothing and
 * reports the failure through FilterMgr.failBannerAd.
 */
public class StandInBannerAdapter extends AdBannerAdapter {
    private FrameLayout bannerView;
    private int visibility = View.VISIBLE;

    @Override
    public void rotateBanner(Ration ration) {
        FilterMgr mgr = FilterMgr.getInstance();
        Activity activity = mgr.getActivity();
        if (!FilterMgr.isConnectInternet(activity)) {
            mgr.failBannerAd("banner " + ration.getNetworkType() + ": no network");
            return;
        }
        TextView label = new TextView(activity);
        label.setText("横幅广告 " + ration.getNetworkType());
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setPadding(40, 20, 40, 20);
        bannerView = new FrameLayout(activity);
        bannerView.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        bannerView.addView(label);
        bannerView.setVisibility(visibility);
        mgr.getBannerLayout().addView(bannerView);
    }

    @Override
    public ViewGroup getBannerView() {
        return bannerView;
    }

    @Override
    public void setAdVisible(int visibility) {
        this.visibility = visibility;
        if (bannerView != null) {
            bannerView.setVisibility(visibility);
        }
    }

    @Override
    public int isAdVisible() {
        return visibility;
    }
}
