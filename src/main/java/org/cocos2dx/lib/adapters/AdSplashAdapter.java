package org.cocos2dx.lib.adapters;

import android.widget.RelativeLayout;

import org.cocos2dx.lib.filter.Ration;

/**
 * A splash ad of one ad network, shown in the splash's centre layout. It hands on to the next
 * screen through FilterMgr.moveToNextDelay.
 */
public abstract class AdSplashAdapter {
    public abstract void showSplash(Ration ration, Class nextClass, RelativeLayout layout);
}
