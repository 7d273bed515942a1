/* Stand-in for the CSJ ad SDK (not served here): only the members the app calls. */

package com.bytedance.sdk.openadsdk;

import android.content.Context;

import adstub.AdStub;

public class TTAdSdk {
    private static TTAdManager adManager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return adManager;
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        AdStub.post(callback::success, 0);
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
