/*
 * Requests one native express ad, 340 wide with automatic height, and places it into a caller's
 * container. refreshAD only starts the request. The real work happens later in onADLoaded, which
 * swaps the new ad view in for the previous one. The static nativeExpressADView is shared by every
 * call and holds the ad currently on screen, so each refresh destroys the old ad before showing
 * the new one. The other callbacks only log.
 */
package com.belrenor.first.ylh;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class YHLExpressAD {
    private static final String TAG = "MVPT-YHLExpressAD";
    /**
     * Static, so it is shared by all refreshAD calls and containers and outlives any one activity.
     * It holds the ad last added to a container.
     */
    private static NativeExpressADView nativeExpressADView;

    public static void refreshAD(final Activity activity, final ViewGroup container) {
        ADSize adSize = new ADSize(340, ADSize.AUTO_HEIGHT);
        String posId = "YOUR_GDT_EXPRESS_POS_ID";
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, adSize, posId, new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onADLoaded(List<NativeExpressADView> listAD) {
                Log.d(TAG, "onADLoaded");
                // The previous ad is destroyed before its reference is overwritten; on the first
                // load the field is null and this is skipped.
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                // Only the first entry is taken, which matches the single ad asked for in
                // loadAD(1); an empty list would throw IndexOutOfBoundsException here.
                nativeExpressADView = listAD.get(0);
                nativeExpressADView.render();
                // Clearing first keeps the container to one child, so repeated refreshes replace
                // the ad instead of stacking them.
                if (container.getChildCount()>0){
                    container.removeAllViews();
                }
                container.addView(nativeExpressADView);
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.d(TAG,"onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.d(TAG, "onADLoaded");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                Log.d(TAG, "onADExposure");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Log.d(TAG, "onADLoaded");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                Log.d(TAG, "onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                Log.d(TAG, "onADLoaded");
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.d(TAG,"onNoAD");
            }
        });
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(1) // 视频自动播放策略
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());
        nativeExpressAD.loadAD(1); // 拉取广告个数为 1
    }
}
