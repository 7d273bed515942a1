/* Stand-in for the WeChat open SDK (not served here): only the members the app calls. */

package com.tencent.mm.opensdk.constants;

public class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
}
