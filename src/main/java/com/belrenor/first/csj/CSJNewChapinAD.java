/*
 * Static helper that requests one interaction express ad, sized 500 by 500, for the given
 * activity. When the load succeeds, the first ad is kept in mTTAd with a listener that only logs,
 * and the load time is stored in startTime; a failure is only logged. All state is static, so each
 * call replaces the ad-native object, and a later successful load overwrites the ad kept from an
 * earlier one.
 */
package com.belrenor.first.csj;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.belrenor.first.wxapi.PositionId;

import java.util.List;

public class CSJNewChapinAD {
    private final static String TAG="MVPT-CSJNewChapinAD";
    private static TTAdNative mTTAdNative;
    private static TTNativeExpressAd mTTAd;
    /**
     * Wall-clock milliseconds of the last successful load; it stays 0 until one happens.
     */
    private static long startTime =0;



    public static void showAD(Activity act, ViewGroup container) {

        // Rebuilt on every call and bound to the given activity.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(act);

        //step4:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(PositionId.CSJ_Chapin_POS_ID)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(500,500)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();

        //step5:请求广告
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // mTTAd and startTime keep whatever an earlier load left in them.
                Log.d(TAG, "广告加载失败:"+message);

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // setAdCount(1) asks for a single ad, so only index 0 is used; an empty list would
                // throw IndexOutOfBoundsException.
                mTTAd =ads.get(0);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        Log.d(TAG, "广告关闭");
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "广告展示");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.d(TAG, "render fail:" + msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.d(TAG, "渲染成功");
                    }
                });
                startTime = System.currentTimeMillis();
            }
        });


    }

}
