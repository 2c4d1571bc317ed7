package org.cocos2dx.lib.adapters;

import org.cocos2dx.lib.filter.FilterMgr;
import org.cocos2dx.lib.filter.Ration;

/**
 * Stand-in for an ad network's interstitial (the ad service is not rebuilt here): a load that
 * succeeds when there is a network and otherwise reports the failure through
 * FilterMgr.failInstlAd, and a plain full-screen ad that the user closes.
 */
public class StandInInstlAdapter extends AdInstlAdapter {
    private Ration ration;
    private boolean loaded = false;

    @Override
    public void loadAdInstl(Ration ration) {
        this.ration = ration;
        FilterMgr mgr = FilterMgr.getInstance();
        if (!FilterMgr.isConnectInternet(mgr.getActivity())) {
            mgr.failInstlAd("interstitial " + ration.getNetworkType() + ": no network");
            return;
        }
        loaded = true;
    }

    @Override
    public boolean isInstlLoaded() {
        return loaded;
    }

    @Override
    public void showAdInstl() {
        loaded = false;
        FullScreenAd.show(FilterMgr.getInstance().getActivity(), "插屏广告 " + ration.getNetworkType(), null);
    }
}
