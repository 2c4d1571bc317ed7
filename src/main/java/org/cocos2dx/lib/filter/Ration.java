package org.cocos2dx.lib.filter;

/**
 * One entry of the ad config: an ad network and its switch for each slot. Only the exact value
 * "false" turns a slot off (FilterMgr.isAdShow).
 */
public class Ration {
    private final int networkType;
    private final String key2;
    private final String key3;
    private final String key4;

    public Ration(int networkType, String key2, String key3, String key4) {
        this.networkType = networkType;
        this.key2 = key2;
        this.key3 = key3;
        this.key4 = key4;
    }

    public int getNetworkType() {
        return networkType;
    }

    /** The banner switch. */
    public String getKey2() {
        return key2;
    }

    /** The interstitial switch. */
    public String getKey3() {
        return key3;
    }

    /** The splash switch. */
    public String getKey4() {
        return key4;
    }
}
