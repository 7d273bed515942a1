/*
 * Launch screen that tries to show a splash ad before moving on to LoginActivity. onCreate hides
 * the progress bar and requests the ad with a 3000 ms limit. On success it puts the ad's view into
 * splash_container and listens for the ad to end. An error, the timeout, a skip or the end of the
 * countdown each call goToMainActivity. This class never calls finish, so the activity stays
 * beneath LoginActivity.
 */
package com.belrenor.first.csj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.belrenor.first.LoginActivity;
import com.belrenor.first.R;
import com.belrenor.first.wxapi.PositionId;

public class CSJSplashActivity extends Activity {
    private final static String TAG="MVPT-CSJSplashActivity";
    private TTAdNative mTTAdNative;
    private FrameLayout mSplashContainer;
    private  TTSplashAd mSplashAd;
    /**
     * Milliseconds passed to loadSplashAd; if no ad arrives by then, onTimeout runs.
     */
    private static final int AD_TIME_OUT = 3000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_yhl);

        //隐藏加载进度条
        ProgressBar mLoadingProgressBar = findViewById(R.id.loading_progress);
        // INVISIBLE hides the bar but keeps its space in the layout.
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mSplashContainer = findViewById(R.id.splash_container);

        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(PositionId.CSJ_Splash_POS_ID)
                .setExpressViewAcceptedSize(1080,1020)
                .build();

        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // On a load error the user goes on to LoginActivity without the ad.
                goToMainActivity();
                Log.d(TAG,"onError s:"+message);
            }

            @Override
            public void onTimeout() {
                Log.d(TAG,"onTimeout");
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG,"开屏广告请求成功");
                // A null ad returns without showing anything or opening LoginActivity, so this
                // branch leaves the screen as it is.
                if(ad == null){
                    return;
                }
                // Kept as a field for the lifetime of the activity.
                mSplashAd=ad;
                View view =ad.getSplashView();
                mSplashContainer.setVisibility(View.VISIBLE);
                // Clearing the container first leaves only the new ad view in it.
                mSplashContainer.removeAllViews();
                mSplashContainer.addView(view);

                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "开屏广告点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "开屏广告展示");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "开屏广告跳过");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "开屏广告倒计时结束");
                        // After display, the countdown end or a skip opens LoginActivity; clicks
                        // just log.
                        goToMainActivity();
                    }
                });
            }
        }, AD_TIME_OUT);
    }

    /**
     * 跳转到登录页面
     */
    private void goToMainActivity() {
        // Starts LoginActivity without calling finish, so this activity remains on the back stack
        // beneath it.
        Intent intent=new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

}
