/* Stand-in for the CSJ ad SDK (not served here): only the members the app calls. */

package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import adstub.AdStub;

public class TTSplashAd {
    private View view;
    private boolean skipped;

    TTSplashAd(Context context) {
        view = AdStub.placeholder(context, "CSJ splash");
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        AdStub.post(() -> listener.onAdShow(view, 1), 0);
        // A tap on the splash is its skip button: it ends the countdown.
        view.setOnClickListener(v -> {
            skipped = true;
            listener.onAdSkip();
        });
        AdStub.post(() -> {
            if (!skipped) listener.onAdTimeOver();
        }, AdStub.SPLASH_TIME);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
