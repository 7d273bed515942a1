/*
 * Receives WeChat SDK callbacks. onCreate hands its launch intent to Constants.wx_api, which calls
 * back onResp with this activity as the handler. An auth response starts LoginActivity in a fresh
 * task and passes the auth code in the extra "code", or an empty string on failure. A share
 * response is only logged, and every response ends with finish.
 */
package com.belrenor.first.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belrenor.first.LoginActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

//这个类要放在wxapi包路径下，不然微信返回不了数据
public class WXEntryActivity extends Activity  implements IWXAPIEventHandler {
    private final String TAG = "MVPT-WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constants.wx_api must already be assigned when WeChat opens this activity.
        Constants.wx_api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "onResp errCode:" + baseResp.errCode);
        @SuppressLint("HandlerLeak") Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        };
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
            {
                Intent intent = new Intent(this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the existing task, so LoginActivity
                // starts as its root.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Bundle bundle = new Bundle();
                // On failure "code" is set to an empty string; a successful response that is not a
                // SendAuth.Resp adds no extras at all.
                if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
                    bundle.putString("code", "");
                    intent.putExtras(bundle);
                } else if (baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    String code = resp.code;
                    Log.d(TAG, "get weichart code");
                    bundle.putString("code", code);
                    intent.putExtras(bundle);
                }

                Log.d(TAG, ">>>> fuck finish2");
                startActivity(intent);
                break;
            }
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                Log.d(TAG,"》》》》》》》》分享成功");
                break;
            default:
                break;
        }
        // Runs for every response type, including after startActivity.
        finish();
    }
}
