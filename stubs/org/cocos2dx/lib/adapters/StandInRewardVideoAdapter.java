package org.cocos2dx.lib.adapters;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import org.cocos2dx.lib.filter.AdConstants;
import org.cocos2dx.lib.filter.FilterMgr;
import org.cocos2dx.lib.filter.Ration;

/**
 * Stand-in for an ad network's reward video (the ad service is not rebuilt here): a load that
 * succeeds when there is a network, and a plain full-screen video naming the reward that
 * initRewardVideoParams set. Closing it finishes the show, and the video needs a new load.
 */
public class StandInRewardVideoAdapter extends AdRewardVideoAdapter {
    private int status = 0;

    @Override
    public void loadRewardVideo(Ration ration) {
        status = AdConstants.LOAD_REWARD_VIDEO_LOADING;
        final boolean online = FilterMgr.isConnectInternet(FilterMgr.getInstance().getActivity());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                status = online ? AdConstants.LOAD_REWARD_VIDEO_SUCCESS : AdConstants.LOAD_REWARD_VIDEO_FAILED;
                FilterMgr.getInstance().loadRewardVideoCallback(status);
            }
        });
    }

    @Override
    public void showRewardVideo() {
        String text = "奖励视频\n" + AdConstants.preRewardVideoName + " x " + AdConstants.preRewardVideoCount;
        FullScreenAd.show(FilterMgr.getInstance().getActivity(), text, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                status = 0;
                FilterMgr.getInstance().showRewardVideoCallback(true, 0, "");
            }
        });
    }

    @Override
    public int getRewardVideoStatus() {
        return status;
    }
}
