/*
 * Shared WeChat SDK values; wx_api must be set before WXEntryActivity starts, because that
 * activity calls handleIntent on it.
 */
package com.belrenor.first.wxapi;

import com.tencent.mm.opensdk.openapi.IWXAPI;

//微信
public class Constants {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String TOKEN="token";
    public static IWXAPI wx_api;
    public static String IMEI="";
}
