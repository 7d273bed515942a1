/* Stand-in for the GDT ad SDK (not served here): only the members the app calls. */

package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.UUID;

import adstub.AdStub;

public class RewardVideoAD {
    private RewardVideoADListener listener;
    private boolean shown;
    private long expireTimestamp;

    /**
     * posId is ignored here, unlike GDT, which loads the rewarded video set up for that placement.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        AdStub.post(() -> {
            if (AdStub.noAd("gdt")) {
                listener.onError(new AdError(5004, "no ad"));
                return;
            }
            expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
            listener.onADLoad();
            listener.onVideoCached();
        }, 0);
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD(Activity activity) {
        shown = true;
        AdStub.showFullScreen(activity, () -> {
            listener.onReward(Collections.singletonMap("transId", UUID.randomUUID().toString()));
            listener.onVideoComplete();
            listener.onADClose();
        }, listener::onADClose);
        AdStub.post(() -> {
            listener.onADShow();
            listener.onADExpose();
        }, 0);
    }
}
