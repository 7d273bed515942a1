/*
 * Stand-in for the WeChat open SDK (not served here): sendReq plays WeChat approving the sign-in of
 * one WeChat user (the system property wechat.user, "wxuser" unless set) and opens the app's
 * wxapi.WXEntryActivity with a fresh code, <user>.<nonce>; handleIntent reads that answer
 * back, and an answer with a "wx_err" other than 0 (the user declined) as a failed one.
 */

package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("wx_err", 0);
                intent.putExtra("wx_code", System.getProperty("wechat.user", "wxuser") + "." + UUID.randomUUID().toString().replace("-", ""));
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra("wx_err")) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("wx_err", 0);
                resp.code = intent.getStringExtra("wx_code");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
