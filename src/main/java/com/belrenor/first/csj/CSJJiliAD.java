/*
 * Runs a rewarded video ad and reports the outcome to whichever activity started it for a result.
 * onCreate builds the ad-native object and calls showAD, which clears gotReward and requests the
 * ad. Once the video is cached, showAD gives it an interaction listener and shows it. A load
 * failure, close, video error or skip each lead to goBackToGame, which copies the caller's
 * isNeedTip extra, adds gotReward, sets result code 8 and finishes. gotReward is the one piece of
 * state shared between the reward callback and goBackToGame.
 */
package com.belrenor.first.csj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.belrenor.first.R;
import com.belrenor.first.wxapi.PositionId;

public class CSJJiliAD extends Activity {
    private final static String TAG="MVPT-CSJJiliAD";
    private TTAdNative mTTAdNative;
    /**
     * Boxed flag that showAD sets to false before the request and onRewardVerify sets to true.
     * goBackToGame unboxes it, so it must be set before any callback can fire.
     */
    private Boolean gotReward;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yhljili);

        // Must exist before showAD, which uses it to send the request.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        showAD();
    }

    private void showAD() {
        gotReward = false;
        //step4:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(PositionId.CSJ_JiliShipin_POS_ID)
                .setOrientation(TTAdConstant.VERTICAL)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();

        //step5:请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "加载视频错误：" + "i" + code + " string:" + message);
                // A failed load returns to the caller at once, with gotReward still false.
                goBackToGame();
            }

            @Override
            public void onRewardVideoCached() {
                Log.d(TAG, "onRewardVideoCached：");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d(TAG, "onRewardVideoAdLoad：");

            }

            // The listener is attached before showRewardVideoAd, so events from the shown video
            // reach it.
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                Log.d(TAG, "onRewardVideoCached：");
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "onAdClose");
                        goBackToGame();
                    }

                    // The screen stays until the ad is closed, so a verify that comes after the
                    // video's end still counts.
                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "onVideoComplete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.d(TAG, "onVideoError");
                        goBackToGame();
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        Log.d(TAG, "onRewardVerify");
                        // Any verify call counts as a reward; the rewardVerify, amount and error
                        // arguments are not read.
                        gotReward = true;
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "onSkippedVideo");
                        // A skip ends the screen at once with whatever gotReward holds, so a skip
                        // that comes after a verify still reports true.
                        goBackToGame();
                    }
                });
                //step6:在获取到广告后展示
                ad.showRewardVideoAd(CSJJiliAD.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            }
        });
    }

    private void goBackToGame(){
        Log.d(TAG, "goBackToGame");
        Intent intent=getIntent();
        // The launching intent must carry extras; a missing isNeedTip key reads as false.
        Boolean needTip =intent.getExtras().getBoolean("isNeedTip");
        Log.d(TAG, "needTip:"+needTip);
        Bundle bundle=new Bundle();
        bundle.putBoolean("gotReward",gotReward);
        bundle.putBoolean("needTip", needTip);
        // The result goes back on the same intent the caller sent, with gotReward and needTip
        // added to its extras.
        intent.putExtras(bundle);
        setResult(8,intent);
        finish();
    }
}
