/* Stand-in for the GDT ad SDK (not served here): only the members the app calls. */

package com.qq.e.ads.splash;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import adstub.AdStub;

public class SplashAD {
    private SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.listener = listener;
    }

    public void fetchFullScreenAndShowIn(ViewGroup container) {
        AdStub.post(() -> {
            if (AdStub.noAd("gdt")) {
                listener.onNoAD(new AdError(4005, "no ad"));
                return;
            }
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
            container.addView(AdStub.placeholder(container.getContext(), "GDT splash"));
            listener.onADPresent();
            listener.onADExposure();
            // onADTick fires once here with the whole time, while GDT calls it repeatedly as the
            // countdown runs.
            listener.onADTick(AdStub.SPLASH_TIME);
            AdStub.post(listener::onADDismissed, AdStub.SPLASH_TIME);
        }, 0);
    }

    public int getECPM() {
        return -1;
    }
}
