package org.cocos2dx.lib.filter;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad config shipped in assets/adconfig.json: an ordered list of rations, one current ration
 * per slot, and the newest version code of the app. It is loaded once, through the activity that
 * FilterMgr holds.
 */
public class AdConfig {
    private static final String CONFIG_FILE = "adconfig.json";
    private static AdConfig instance;

    private final List<Ration> rations = new ArrayList<Ration>();
    private int newestVersionCode;
    private int bannerIndex = 0;
    private int instlIndex = 0;

    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig(FilterMgr.getInstance().getActivity());
        }
        return instance;
    }

    private AdConfig(Activity activity) {
        try {
            InputStream in = activity.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject config = new JSONObject(out.toString("UTF-8"));
            newestVersionCode = config.getInt("versionCode");
            JSONArray list = config.getJSONArray("rations");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                rations.add(new Ration(item.getInt("networkType"), item.getString("key2"), item.getString("key3"), item.getString("key4")));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
        }
    }

    public int getNewestVersionCode() {
        return newestVersionCode;
    }

    public Ration getBannerRation() {
        return rations.get(bannerIndex);
    }

    public Ration rollBannerNext() {
        bannerIndex = (bannerIndex + 1) % rations.size();
        return getBannerRation();
    }

    public Ration getInstlRation() {
        return rations.get(instlIndex);
    }

    public Ration rollInstlNext() {
        instlIndex = (instlIndex + 1) % rations.size();
        return getInstlRation();
    }

    /**
     * The ration of the network type that showSplash stored, or null when the config has none.
     */
    public Ration getSplashRation() {
        for (Ration ration : rations) {
            if (ration.getNetworkType() == AdConstants.preNetWorkId) {
                return ration;
            }
        }
        return null;
    }
}
