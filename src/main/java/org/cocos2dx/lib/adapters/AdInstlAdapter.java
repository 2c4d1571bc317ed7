package org.cocos2dx.lib.adapters;

import org.cocos2dx.lib.filter.Ration;

/**
 * An interstitial of one ad network. A failed load is reported through FilterMgr.failInstlAd.
 */
public abstract class AdInstlAdapter {
    public abstract void loadAdInstl(Ration ration);

    public abstract boolean isInstlLoaded();

    public abstract void showAdInstl();
}
