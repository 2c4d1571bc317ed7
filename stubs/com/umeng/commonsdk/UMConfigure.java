package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK, which no registry here serves. It only logs the init call
 * that FilterMgr makes, so the library runs without the analytics service.
 */
public class UMConfigure {
    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "analytics init for " + context.getPackageName() + ", device type " + deviceType);
    }
}
