/* Stand-in for the GDT ad SDK (not served here): only the members the app calls. */

package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import adstub.AdStub;

public class UnifiedBannerView extends FrameLayout {
    private UnifiedBannerADListener listener;

    /**
     * posId is ignored here, unlike GDT, which loads that placement's banner.
     */
    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        AdStub.post(() -> {
            if (AdStub.noAd("gdt")) {
                listener.onNoAD(new AdError(5004, "no ad"));
                return;
            }
            removeAllViews();
            addView(AdStub.placeholder(getContext(), "banner"));
            listener.onADReceive();
            listener.onADExposure();
        }, 0);
    }
}
