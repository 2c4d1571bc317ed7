/*
 * Maps network-type numbers to adapter classes in a lazily created registry, with one map per ad
 * slot, filled once in the private constructor. Lookups are plain map gets, so a type without an
 * entry gives null and callers must handle that.
 */
package org.cocos2dx.lib.filter;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.adapters.StandInBannerAdapter;
import org.cocos2dx.lib.adapters.StandInInstlAdapter;
import org.cocos2dx.lib.adapters.StandInRewardVideoAdapter;
import org.cocos2dx.lib.adapters.StandInSplashAdapter;

/**
 * Maps each network type to its adapter classes, which FilterMgr builds through their public
 * no-argument constructors. An unknown type gives null.
 */
public class AdRegistry {
    private static AdRegistry instance;

    private final Map<Integer, Class> bannerClasses = new HashMap<Integer, Class>();
    private final Map<Integer, Class> instlClasses = new HashMap<Integer, Class>();
    private final Map<Integer, Class> splashClasses = new HashMap<Integer, Class>();
    private final Map<Integer, Class> rewardVideoClasses = new HashMap<Integer, Class>();

    public static AdRegistry getInstance() {
        if (instance == null) {
            instance = new AdRegistry();
        }
        return instance;
    }

    private AdRegistry() {
        // The network types of assets/adconfig.json; 59 is showSplash's default.
        for (int networkType : new int[] { 59, 60, 61 }) {
            bannerClasses.put(networkType, StandInBannerAdapter.class);
            instlClasses.put(networkType, StandInInstlAdapter.class);
            splashClasses.put(networkType, StandInSplashAdapter.class);
        }
        // The reward video's fixed type in FilterMgr.loadRewardVideo.
        rewardVideoClasses.put(62, StandInRewardVideoAdapter.class);
    }

    public Class getBannerClass(int networkType) {
        // The int is boxed to an Integer key, so for example getBannerClass(70) finds no entry and
        // returns null.
        return bannerClasses.get(networkType);
    }

    public Class getInstlClass(int networkType) {
        return instlClasses.get(networkType);
    }

    public Class getSplashClass(int networkType) {
        return splashClasses.get(networkType);
    }

    public Class getRewardVideoClass(int networkType) {
        return rewardVideoClasses.get(networkType);
    }
}
