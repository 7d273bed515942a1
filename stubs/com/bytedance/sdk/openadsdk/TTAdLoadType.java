/* Stand-in for the CSJ ad SDK (not served here): only the members the app calls. */

package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD
}
