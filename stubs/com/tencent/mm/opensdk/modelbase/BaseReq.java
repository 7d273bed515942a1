package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat open SDK (not served here): only the members the app calls. */
public abstract class BaseReq {
}
