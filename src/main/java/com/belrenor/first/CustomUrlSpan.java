/*
 * A clickable text span that, when tapped, starts WebviewActivity from the activity it was given
 * and passes its URL under the extra key "URL".
 */
package com.belrenor.first;

import android.app.Activity;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link that opens its URL in WebviewActivity.
 */
public class CustomUrlSpan extends ClickableSpan {
    private Activity mActivity;
    private String mUrl;

    public CustomUrlSpan(Activity activity, String url) {
        mActivity = activity;
        mUrl = url;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(mActivity, WebviewActivity.class);
        intent.putExtra("URL", mUrl);
        mActivity.startActivity(intent);
    }
}
