package com.bytedance.sdk.openadsdk;

/** Stand-in for the CSJ ad SDK (not served here): only the members the app calls. */
public enum TTAdLoadType {
    PRELOAD
}
