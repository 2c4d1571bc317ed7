package org.cocos2dx.lib.adapters;

import android.view.ViewGroup;

import org.cocos2dx.lib.filter.Ration;

/**
 * A banner of one ad network. It puts its view into FilterMgr's banner container and reports a
 * failure through FilterMgr.failBannerAd.
 */
public abstract class AdBannerAdapter {
    public abstract void rotateBanner(Ration ration);

    public abstract ViewGroup getBannerView();

    public abstract void setAdVisible(int visibility);

    public abstract int isAdVisible();
}
