/* Stand-in for the CSJ ad SDK (not served here): only the members the app calls. */

package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int VERTICAL = 1;
    public static final int NETWORK_STATE_WIFI = 4;

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
