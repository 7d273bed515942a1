/*
 * Hosts a reward video ad and hands back to the launching activity whether the reward was earned.
 * onCreate clears gotReward and starts the load. onADLoad shows the ad once it has arrived,
 * provided it has not been shown yet and is not within a second of expiring. onReward sets
 * gotReward. Closing the ad or an error both go to finshRewardAD, which returns the result and
 * finishes.
 */
package com.belrenor.first.ylh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.belrenor.first.R;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;
import java.util.Set;

public class YHLJiliActivity extends Activity {

    private final String TAG = "MVPT-YHLJiliActivity";
    private RewardVideoAD rewardVideoAD;
    /**
     * Set only in onReward and read when the result is built, so closing early or an error reports
     * false.
     */
    private boolean gotReward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gotReward = false;
        setContentView(R.layout.activity_yhljili);
        showYlhJiliAd();
    }

    private void showYlhJiliAd() {

        rewardVideoAD = new RewardVideoAD(this, "YOUR_GDT_REWARD_POS_ID", new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Log.d(TAG, "onADLoad");
                if (rewardVideoAD.hasShown()) {
                    //此条广告已经展示过，请再次请求广告后进行广告展示
                    return;
                }
                // The ad is shown only while at least 1000 ms remain before getExpireTimestamp on
                // the elapsedRealtime clock. With expiry at 50000, it shows up to 48999 and is
                // skipped from 49000 on.
                if (SystemClock.elapsedRealtime() < rewardVideoAD.getExpireTimestamp() - 1000) {
                    rewardVideoAD.showAD(YHLJiliActivity.this);
                }
            }

            @Override
            public void onVideoCached() {
                Log.d(TAG, "onVideoCached");
            }

            @Override
            public void onADShow() {
                Log.d(TAG, "onADShow");
            }

            @Override
            public void onADExpose() {
                Log.d(TAG, "onADExpose");
            }

            @Override
            public void onReward(Map<String, Object> map) {
                Log.d(TAG, "onReward");
                // Every reward entry is logged; map.get(key).toString() assumes no value in the
                // map is null.
                Set<String> keys = map.keySet();
                for (String key : keys) {
                    Log.d(TAG, "reward key is:" + key);
                    Log.d(TAG, "reward::" + map.get(key).toString());
                }
                gotReward = true;
            }

            @Override
            public void onADClick() {
                Log.d(TAG, "onADClick");
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "onVideoComplete");
            }

            @Override
            public void onADClose() {
                Log.d(TAG, "onADClose");
                finshRewardAD();

            }

            @Override
            public void onError(AdError adError) {
                Log.d(TAG, "onError");
                finshRewardAD();
            }
        });
        rewardVideoAD.loadAD();

    }

    private void finshRewardAD() {
        Log.d(TAG, "finshRewardAD");
        Intent intent = getIntent();
        Bundle sourceBundle = intent.getExtras();
        // isNeedTip from the launching intent is passed back as needTip; getBoolean gives false
        // when the key is absent.
        Boolean needTip= sourceBundle.getBoolean("isNeedTip");
        Log.d(TAG,"needTip:" + needTip);
        Bundle bundle = new Bundle();
        bundle.putBoolean("gotReward", gotReward);
        bundle.putBoolean("needTip",needTip);
        // The launching intent itself is reused as the result, now carrying gotReward and needTip,
        // and returned with result code 8.
        intent.putExtras(bundle);
        setResult(8, intent);
        finish();
    }
}
