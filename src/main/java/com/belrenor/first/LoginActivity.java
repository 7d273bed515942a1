/*
 * Runs the login screen: a terms dialog that must be agreed to, WeChat authorization, a server
 * login that stores the account in LocalStorage, and real-name verification before MainActivity
 * opens. isNeedWeichartLogin is the gate used by onCreate and login. A stored unionid skips WeChat
 * and goes to MainActivity or the verification dialog depending on whether real_id is also stored.
 * Without a unionid, login sends a WeChat auth request. onResume reads a "code" extra from the
 * launching intent and exchanges it through API.Login, and the returned realId again chooses
 * between MainActivity and verification. The verification dialog's OK posts to API.Renzhen and
 * stores real_id only on server code 0.
 */
package com.belrenor.first;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.belrenor.first.wxapi.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;

import org.json.JSONException;
import org.json.JSONObject;

import tool.API;
import tool.HTTPDialog;
import tool.HTTPInterface;
import tool.LocalStorage;
import tool.Util;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "MVPT-LoginActivity";
    /**
     * The agreement dialog, created once in onCreate. onResume shows or hides it from the
     * fuwu_yingsi flag, and onDestroy dismisses it.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Log.d(TAG, "onCreate");

        // Called for its side effect of navigating when a unionid is already stored; the return
        // value is ignored here.
        isNeedWeichartLogin();

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.dialogNoBg);
        View view = LayoutInflater.from(this).inflate(R.layout.secretandserver, null);
        builder.setView(view);
        // Not cancelable, so the agree button is the only way to close the dialog.
        builder.setCancelable(false);
        alertDialog= builder.create();
        Button agreeBtn = view.findViewById(R.id.agreeBtn);
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing fuwu_yingsi keeps onResume from showing the dialog again, and analytics
                // is initialised only after the user agrees.
                alertDialog.hide();
                LocalStorage.setBoolean("fuwu_yingsi", true);

                UMConfigure.init(LoginActivity.this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
            }
        });
        textView = view.findViewById(R.id.fuwuYingsi);
        Util.interceptHyperLink(textView, LoginActivity.this, "#FFFFFFFF");

        // Must run before wake, which sends through Constants.wx_api.
        regToWx();
        loginFuwuYinsi = findViewById(R.id.loginFuwuYinsi);
        Util.interceptHyperLink(loginFuwuYinsi, LoginActivity.this, "#FFFFFFFF");

    }

    private void regToWx() {
        Constants.wx_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // 将该app注册到微信
        Constants.wx_api.registerApp("YOUR_WECHAT_APP_ID");
    }

    // 微信登录
    private void wake(){
        // Asks WeChat for an authorization with user-info scope; the state value is sent with the
        // request.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo" ;
        req.state = "wechart_sdk_demo_test";
        Constants.wx_api.sendReq(req);
    }

    /**
     * Sends a WeChat request only when no unionid is stored; otherwise isNeedWeichartLogin has
     * already navigated.
     */
    public void login(View view) {
        Log.d(TAG, "login>>>>>");
        if (isNeedWeichartLogin())
            wake();
    }

    /**
     * A unionid longer than 3 characters counts as logged in, and a real_id longer than 10 as
     * verified. For example, unionid "abcd" with an empty real_id shows verification and returns
     * false. The method returns true only when unionid has 3 or fewer characters.
     */
    private Boolean isNeedWeichartLogin() {
        String unionid = LocalStorage.getString("unionid");
        String real_id = LocalStorage.getString("real_id");

        if (unionid.length() > 3){
            if (real_id.length() > 10)
                gotoMainActivity();
            else
                showRenzheng();
            return false;
        }
        return true;
    }

    // 登录成功调转到主页
    private void gotoMainActivity() {
        // This activity is not finished, so it stays below MainActivity on the back stack.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
    private void showRenzheng() {
        // The dialog's OK bundle supplies "name" and "id". Only a server code of 0 stores id as
        // real_id, which lets the next isNeedWeichartLogin go straight to MainActivity.
        Dialog dialog = new Dialog(this, DialogType.Renzheng, 0);
        dialog.setListener(new DialogInterface() {
            @Override
            public void onOk(Bundle bundle) {
                HTTPDialog d = new HTTPDialog(LoginActivity.this, "AppCompatActivity");
                d.setListener(new HTTPInterface() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // Defaults to -1, so a missing or malformed code counts as failure.
                        int code = -1;
                        try {
                            code = result.getInt("code");
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (code == 0){
                            LocalStorage.setString("real_id", bundle.getString("id"));
                            gotoMainActivity();
                        }else {
                            Toast.makeText(LoginActivity.this,"认证失败",Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(JSONObject result) {
                        Toast.makeText(LoginActivity.this,"认证失败",Toast.LENGTH_LONG).show();
                    }
                });

                JSONObject params = new JSONObject();
                try {
                    params.put("unionid", LocalStorage.getString("unionid"));
                    params.put("name", bundle.getString("name"));
                    params.put("realId", bundle.getString("id"));
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                d.request(API.Renzhen, params);
            }
            @Override
            public void onCancel() {
            }
        });
    }


    /**
     * Builds "mvpt" plus a source tag plus a value, trying the Wi-Fi MAC, IMEI, SIM serial and
     * ANDROID_ID in that order; the first non-empty value wins. For example, MAC "aa:bb" gives
     * "mvptwifiaa:bb". If all are empty the result is just "mvpt". Appends only happen right
     * before a return, so after an exception, such as a missing phone permission, the result is
     * "mvptid" plus ANDROID_ID.
     */
    private String getDeviceId_2() {
        StringBuffer deviceId = new StringBuffer();

        deviceId.append("mvpt");

        try {
            WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            if (!TextUtils.isEmpty(mac)) {
                deviceId.append("wifi");
                deviceId.append(mac);
                Log.d(TAG, "getDeivce id by wifimac");
                return deviceId.toString();
            }

            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                deviceId.append("imei");
                deviceId.append(imei);
                Log.d(TAG, "getDeivce id by imei");
                return deviceId.toString();
            }

            String sn = tm.getSimSerialNumber();
            if (!TextUtils.isEmpty(sn)) {
                deviceId.append("sn");
                deviceId.append(sn);
                Log.d(TAG, "getDeviceId by sn : ");
                return deviceId.toString();
            }

            String uuid = getUUID();
            if (!TextUtils.isEmpty(uuid)) {
                deviceId.append("uuid");
                deviceId.append(uuid);
                Log.d(TAG, "getDeviceId by uuid : ");
                return deviceId.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            deviceId.append("id");
            deviceId.append(getUUID());
        }
        return deviceId.toString();
    }

    private String getUUID() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private TextView textView,loginFuwuYinsi;

    @Override
    protected  void onStop(){
        // Stops the background music whenever this screen leaves the foreground, including when
        // MainActivity is opened.
        super.onStop();

        Intent mservice = new Intent(this, MusicBackgroundService.class);
        stopService(mservice);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog with the activity so its window is not leaked.
        alertDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        // Rechecked on every resume, so the dialog reappears until the user agrees.
        if (LocalStorage.getBoolean("fuwu_yingsi")) {
            if (alertDialog.isShowing())
                alertDialog.hide();
        } else {
            if (!alertDialog.isShowing())
                alertDialog.show();
        }

        // deal weichart code
        Intent in = getIntent();
        // The code is taken off the intent once read, so a later resume does not send it again.
        Bundle bd = in.getExtras();

        // Extras are null when the activity was started without any.
        if (bd != null) {
            String code = bd.getString("code");
            in.removeExtra("code");
            // An empty code means authorization was refused, and a code longer than 5 characters
            // is exchanged. A null or a code of 1 to 5 characters is ignored.
            if ("".equals(code)) {
                // 用户未授权微信登录
                Toast.makeText(this,"请您授权微信登录",Toast.LENGTH_LONG).show();
            }else if (code != null && code.length() > 5) { // get weichart code success
                // exchange the weichart code for the user's account info
                HTTPDialog d = new HTTPDialog(LoginActivity.this, "AppCompatActivity");
                d.setListener(new HTTPInterface() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        Log.d(TAG, "onSuccess::"+result.toString());

                        // Shadows the outer WeChat code; this is the server's result code.
                        int code = -1;
                        try {
                            code = result.getInt("code");
                            if (code == 0){
                                // Every field comes from "msg". A missing field throws
                                // JSONException, which stops the remaining stores but keeps those
                                // already written.
                                float money = (float)result.getJSONObject("msg").getDouble("money");
                                LocalStorage.setFloat("game_money", money);
                                int score = result.getJSONObject("msg").getInt("score");
                                LocalStorage.setInt("game_score", score);
                                int gameScoreLevel = result.getJSONObject("msg").getInt("gameScoreLevel");
                                LocalStorage.setInt("game_score_level", gameScoreLevel);
                                String unionid = result.getJSONObject("msg").getString("unionid");
                                LocalStorage.setString("unionid", unionid);
                                Log.d(TAG, "UNIONID:"+result.getJSONObject("msg").getString("unionid"));
                                String openid = result.getJSONObject("msg").getString("openid");
                                LocalStorage.setString("openid", openid);
                                String yaoqingid = result.getJSONObject("msg").getString("yaoqingid");
                                LocalStorage.setString("yaoqingid", yaoqingid);
                                String pyaoqingid = result.getJSONObject("msg").getString("pyaoqingid");
                                LocalStorage.setString("pyaoqingid",pyaoqingid);
                                String headImgurl = result.getJSONObject("msg").getString("headimgurl");
                                LocalStorage.setString("headImgurl", headImgurl);
                                String nickname = result.getJSONObject("msg").getString("nickname");
                                LocalStorage.setString("nick_name", nickname);
                                String realId = result.getJSONObject("msg").getString("realId");
                                Log.d(TAG, "realId:"+realId);

                                // A realId longer than 10 characters counts as verified and is
                                // stored, as isNeedWeichartLogin reads it. Otherwise it is not
                                // stored and the verification dialog is shown.
                                if (realId != null && realId.length() > 10){
                                    LocalStorage.setString("real_id", realId);
                                    gotoMainActivity();
                                }else {
                                    showRenzheng();
                                }
                            }else {
                                Toast.makeText(LoginActivity.this,"登录失败 >> 1",Toast.LENGTH_LONG).show();
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(JSONObject result) {

                    }
                });

                // Sends the WeChat code to the server; the handler above processes the reply.
                try {
                    JSONObject data = new JSONObject();
                    data.put("code", code);
                    d.request(API.Login, data);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
