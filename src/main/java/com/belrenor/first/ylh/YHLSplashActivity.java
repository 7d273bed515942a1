/*
 * Startup screen that initialises two ad SDKs and animates a progress bar while the TTAdSdk init
 * callback is pending, then picks the next screen. A volatile isLoading flag is shared between
 * that callback, which clears it, and a background thread, which polls it. If the flag is still
 * set when the bar passes 100, the app goes straight to LoginActivity. Otherwise, a stored unionid
 * longer than 8 characters starts the splash ad, and anything else goes to login. After the splash
 * ad, dismissal leads to login and a no-ad result leads to CSJSplashActivity.
 */
package com.belrenor.first.ylh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.belrenor.first.LoginActivity;
import com.belrenor.first.R;
import com.belrenor.first.csj.CSJSplashActivity;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import tool.LocalStorage;

public class YHLSplashActivity extends Activity {
    private static final String TAG = "MVPT-YHLSplashActivity";

    /**
     * True until either TTAdSdk init callback answers. It is volatile so the polling thread sees
     * that write.
     */
    private volatile Boolean isLoading = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_yhl);

        initAD();  // 初始化广告
        showLoading();  // 显示进度条，进入加载界面

    }

    // 显示进度条，进入加载界面
    private void showLoading() {
        final ProgressBar pb = findViewById(R.id.loading_progress);   // 进度条
        new Thread() {
            @Override
            public void run() {

                int num = 0;
                // Each pass sleeps 150 ms and adds 3. With no answer, num reaches 102 after 34
                // passes, about 5.1 seconds, and the loop breaks.
                while (isLoading) {
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    num += 3;
                    pb.setProgress(num);

                    if (num >= 100) {
                        break;
                    }

                }

                // A true flag here means the loop timed out rather than the callback ending it;
                // either callback result clears the flag and takes the other branch.
                if (isLoading) {
                    // 初始化广告失败，直接进入登录页
                    Log.d(TAG, "初始化广告失败");
                    toMain();
                } else {
                    // Only a stored unionid longer than 8 characters counts as a registered user.
                    if (LocalStorage.getString("unionid").length() > 8) {
                        // 如果用户注册的情况下，才能再启动广告
                        // The ad is made and shown on the main thread, as views need.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showYlhSplashAd();
                            }
                        });
                    } else {
                        // 如果没有账号，直接进入登录界面
                        toMain();
                    }

                }

                // Reached on every path, so the bar ends full and the flag ends false.
                pb.setProgress(100);
                isLoading = false;

            }
        }.start();

    }

    // 初始化所有广告
    private void initAD() {
        Log.d(TAG, "ad ad ad init");
        // Asks for the TTAdSdk permissions first, before that SDK is initialised.
        TTAdSdk.getAdManager().requestPermissionIfNecessary(this);

        //初始化穿山甲
        TTAdSdk.init(this, new TTAdConfig.Builder()
                .appId("YOUR_CSJ_APP_ID")
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName("爱玩乐拼")
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(true)  //测试阶段打开，可以通过日志排查插件集成出现的问题
                .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI)
                .build(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                // Both success and fail clear the flag, so a failed init still ends the wait and
                // leads on to the ad path.
                isLoading = false;
                Log.d(TAG, "穿山甲 初始化 success");

            }

            @Override
            public void fail(int i, String s) {
                isLoading = false;
                Log.d(TAG, "穿山甲 初始化 fail");
            }
        });

        // Runs right after TTAdSdk.init has started, without waiting for its callback; isLoading
        // tracks only the TTAdSdk result.
        GDTAdSdk.init(this, "YOUR_GDT_APP_ID");//appid在申请到的MediaId里，

        Log.d(TAG, "腾讯广告初始化完成");
    }

    // 进入穿山甲开屏广告
    private void toCSJ() {
        Intent intent = new Intent(this, CSJSplashActivity.class);
        startActivity(intent);   // 进入穿山甲广告
        // Finishing removes the splash screen from the back stack, so Back does not return to it.
        this.finish();
    }


    // 直接到主界面，也就是登录页
    private void toMain() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);   // 进入登录界面
        this.finish();
    }

    //获取开屏广告
    private void showYlhSplashAd() {
        SplashAD splashAD = new SplashAD(this, "YOUR_GDT_SPLASH_POS_ID", new SplashADListener() {
            @Override
            public void onADDismissed() {
                Log.d(TAG, "onADDismissed");
                toMain();
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.d(TAG, "onNoAD");
                toCSJ();
            }

            @Override
            public void onADPresent() {
                Log.d(TAG, "onADPresent");
            }

            @Override
            public void onADClicked() {
                Log.d(TAG, "onADClicked");
            }

            @Override
            public void onADTick(long l) {
                Log.d(TAG, "onADTick");
            }

            @Override
            public void onADExposure() {
                Log.d(TAG, "onADExposure");
            }

            @Override
            public void onADLoaded(long l) {
                Log.d(TAG, "onADLoaded");
            }
        });
        // The ad is fetched and shown full screen inside splash_container. The listener above then
        // decides the next screen.
        splashAD.fetchFullScreenAndShowIn(findViewById(R.id.splash_container));
        Log.d(TAG, "ecpm::" + splashAD.getECPM());
    }
}
