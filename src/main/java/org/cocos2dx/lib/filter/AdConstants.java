package org.cocos2dx.lib.filter;

/**
 * Values that FilterMgr stores for the adapters (splash and reward-video parameters) and the
 * reward-video load statuses.
 */
public class AdConstants {
    public static final int LOAD_REWARD_VIDEO_LOADING = 1;
    public static final int LOAD_REWARD_VIDEO_SUCCESS = 2;
    public static final int LOAD_REWARD_VIDEO_FAILED = 3;

    public static int preNetWorkId;
    public static String preAppId;
    public static String preSplashId;

    public static String preRewardVideoAppid;
    public static String preRewardVideoPosid;
    public static String preRewardVideoUserid;
    public static String preRewardVideoName;
    public static int preRewardVideoCount;
}
