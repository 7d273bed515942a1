/*
 * Builds a UnifiedBannerView for the given activity, adds it to the supplied parent and returns
 * it. Its listener only logs ad events under this class's own tag. Loading the banner and
 * releasing it later are left to the caller, which receives the view.
 */
package com.belrenor.first.ylh;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class YHLHengfuAD {
    private static final String TAG = "MVPT-YHLHengfuAD";

    public static UnifiedBannerView getYHLHengfu(final Activity activity, ViewGroup root) {
        UnifiedBannerView banner = new UnifiedBannerView(activity, "YOUR_GDT_HENGFU_POS_ID", new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.d(TAG, "Banner NoAd code::" + error.getErrorCode());
            }

            @Override
            public void onADReceive() {
                Log.d(TAG, "Banner onADReceive");
            }

            @Override
            public void onADExposure() {
                Log.d(TAG, "Banner NoAd");
            }

            @Override
            public void onADClosed() {
                Log.d(TAG, "Banner onADClosed");
            }

            @Override
            public void onADClicked() {
                Log.d(TAG, "Banner onADClicked");
            }

            @Override
            public void onADLeftApplication() {
                Log.d(TAG, "Banner onADLeftApplication");
            }
        });
        // The banner is attached to root right away, before any ad is received. Calling this again
        // adds a further banner alongside the earlier one.
        root.addView(banner);

        return banner;
    }
}
