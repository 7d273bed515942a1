/* Stand-in for the CSJ ad SDK (not served here): only the members the app calls. */

package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstub.AdStub;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
        AdStub.showFullScreen(activity, () -> {
            listener.onVideoComplete();
            // The ad server verifies the reward a moment after the video's end.
            AdStub.post(() -> {
                listener.onRewardVerify(true, 1, "reward", 0, "");
                listener.onAdClose();
            }, 500);
        }, () -> {
            listener.onSkippedVideo();
            listener.onAdClose();
        });
        AdStub.post(listener::onAdShow, 0);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
