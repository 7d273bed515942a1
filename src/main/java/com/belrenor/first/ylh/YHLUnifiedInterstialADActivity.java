/*
 * Loads a full-screen interstitial and reports to the caller whether it counts as rewarded. When
 * the ad arrives and is still valid, onADReceive shows it and attaches a reward listener that can
 * set gotReward. onRenderSuccess records a start time in startRenderTimer. onADClosed then
 * recomputes gotReward from how long the ad was up, replacing any earlier value. Closing or a
 * no-ad error ends in finshRewardAD, which returns both flags with result code 8.
 */
package com.belrenor.first.ylh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belrenor.first.R;
import com.qq.e.ads.interstitial2.ADRewardListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;
import java.util.Set;

public class YHLUnifiedInterstialADActivity extends Activity {
    private static final String TAG = "MVPT-YHLUnifiedInterstialADActivity";

    private UnifiedInterstitialAD unifiedInterstitialAD;
    /**
     * False on each create. The reward listener may set it, but onADClosed always overwrites it
     * using the time rule.
     */
    private boolean gotReward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yhljili);
        gotReward = false;

        createAd();
    }

    /**
     * Wall-clock milliseconds of the last onRenderSuccess. If it is still 0 when onADClosed runs,
     * delta equals the current epoch time and so far exceeds 15000.
     */
    long startRenderTimer = 0;

    private void createAd() {
        UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                Log.d(TAG, "onADReceive 110");


                // When isValid is false, the ad is neither shown nor given a reward listener, and
                // only a log line is written.
                if (unifiedInterstitialAD.isValid()) {
                    Log.d(TAG, "onADReceive isValid");
                    unifiedInterstitialAD.showFullScreenAD(YHLUnifiedInterstialADActivity.this);
                    // The reward listener is attached just after showFullScreenAD. Whatever it
                    // sets is later replaced in onADClosed.
                    unifiedInterstitialAD.setRewardListener(new ADRewardListener() {
                        @Override
                        public void onReward(Map<String, Object> map) {
                            Log.d(TAG, "onADReceive onReward 1110");
                            Set<String> keys = map.keySet();
                            for (String key : keys) {
                                Log.d(TAG, "onReward key:" + key);

                                Log.d(TAG, "onReward value:" + map.get(key));
                            }
                            gotReward = true;
                        }
                    });
                } else {
                    Log.d(TAG, "onADReceive unifiedInterstitialAD.is not Valid");
                }
            }

            @Override
            public void onVideoCached() {
                Log.d(TAG, "onADReceive");

            }

            @Override
            public void onNoAD(AdError adError) {
                Log.d(TAG, "onNoAD::" + adError.getErrorCode());
                Log.d(TAG, "onNoADMessage::" + adError.getErrorMsg());
                finshRewardAD();
            }

            @Override
            public void onADOpened() {
                Log.d(TAG, "onADOpened");
            }

            @Override
            public void onADExposure() {
                Log.d(TAG, "onADExposure");
            }

            @Override
            public void onADClicked() {
                Log.d(TAG, "onADClicked");
            }

            @Override
            public void onADLeftApplication() {
                Log.d(TAG, "onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                Log.d(TAG, "onADClosed");
                long delta = System.currentTimeMillis() - startRenderTimer;
                Log.d(TAG, "delta:" + delta);

                // The reward depends only on time shown. Render at 1000 and close at 16000 gives a
                // delta of 15000, which counts. Closing at 15999 gives 14999, which does not.
                if (delta >= 15 * 1000) {//观看大部分广告

                    gotReward = true;
                } else {

                    gotReward = false;

                }


                finshRewardAD();
            }

            @Override
            public void onRenderSuccess() {
                Log.d(TAG, "onRenderSuccess");
                startRenderTimer = System.currentTimeMillis();
            }

            @Override
            public void onRenderFail() {
                Log.d(TAG, "onRenderFail");
            }
        };
        unifiedInterstitialAD = new UnifiedInterstitialAD(this, "YOUR_GDT_INTERSTITIAL_POS_ID", adListener);
        unifiedInterstitialAD.loadFullScreenAD();
    }

    private void finshRewardAD() {
        Log.d(TAG, "finshRewardAD");
        Intent intent = getIntent();
        Bundle sourceBundle = intent.getExtras();
        // An absent isNeedTip reads as false and is returned as needTip.
        Boolean needTip = sourceBundle.getBoolean("isNeedTip");
        Log.d(TAG, "needTip:" + needTip);
        Bundle bundle = new Bundle();
        bundle.putBoolean("gotReward", gotReward);
        bundle.putBoolean("needTip", needTip);
        intent.putExtras(bundle);
        // The launching intent, now holding gotReward and needTip, is returned with result code 8
        // before the activity finishes.
        setResult(8, intent);
        finish();
    }
}
