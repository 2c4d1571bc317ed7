package org.cocos2dx.lib.adapters;

import org.cocos2dx.lib.filter.Ration;

/**
 * A reward video of one ad network. Load results go to FilterMgr.loadRewardVideoCallback, the end
 * of a show to FilterMgr.showRewardVideoCallback.
 */
public abstract class AdRewardVideoAdapter {
    public abstract void loadRewardVideo(Ration ration);

    public abstract void showRewardVideo();

    /** One of AdConstants' LOAD_REWARD_VIDEO_ statuses, or 0 before a load. */
    public abstract int getRewardVideoStatus();
}
