/* Stand-in for the CSJ ad SDK (not served here): only the members the app calls. */

package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTNativeExpressAd {
    public void setExpressInteractionListener(AdInteractionListener listener) {
    }

    public interface AdInteractionListener {
        void onAdDismiss();

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
