/* Stand-in for the GDT ad SDK (not served here): only the members the app calls. */

package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.UUID;

import adstub.AdStub;

public class UnifiedInterstitialAD {
    private UnifiedInterstitialADListener listener;
    private ADRewardListener rewardListener;
    private boolean valid;

    /**
     * posId is ignored here, unlike GDT, which loads the full-screen ad set up for that placement.
     */
    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadFullScreenAD() {
        AdStub.post(() -> {
            if (AdStub.noAd("gdt")) {
                listener.onNoAD(new AdError(5004, "no ad"));
                return;
            }
            valid = true;
            listener.onADReceive();
            listener.onVideoCached();
        }, 0);
    }

    public boolean isValid() {
        return valid;
    }

    public void setRewardListener(ADRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public void showFullScreenAD(Activity activity) {
        valid = false;
        AdStub.showFullScreen(activity, () -> {
            rewardListener.onReward(Collections.singletonMap("transId", UUID.randomUUID().toString()));
            listener.onADClosed();
        }, listener::onADClosed);
        AdStub.post(() -> {
            listener.onRenderSuccess();
            listener.onADOpened();
            listener.onADExposure();
        }, 0);
    }
}
