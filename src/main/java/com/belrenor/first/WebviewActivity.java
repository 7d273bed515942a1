/*
 * Shows the web page named by the URL extra of the launching intent, with JavaScript and DOM
 * storage turned on. The WebView is created in code and placed in the web_frame layout. The back
 * key walks the page history before leaving, and onDestroy empties and detaches the WebView before
 * destroying it.
 */
package com.belrenor.first;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

public class WebviewActivity extends AppCompatActivity {
    private final String TAG = "WebviewActivity";
    private WebView webview;
    private FrameLayout frameLayout;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        frameLayout = findViewById(R.id.web_frame);
        // initView reads the URL extra from this bundle.
        bundle = getIntent().getExtras();
        initView();
    }

    private void initView() {
        Log.d(TAG, "initView");
        webview = new WebView(this);
        WebSettings webSettings = webview.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d(TAG, "request::"+request.toString());
                // Returning the default lets each link load inside this WebView; the request is
                // only logged.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        frameLayout.addView(webview);
        String url = bundle.getString("URL");
        webview.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves to the previous page while one exists. Only on the first page does the key
        // close the activity.
        if (keyCode == event.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (this.webview != null) {
            // Loads an empty page and clears the history, then removes the view from its parent
            // before destroy() is called.
            this.webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            this.webview.setTag(null);
            this.webview.clearHistory();
            ((ViewGroup) this.webview.getParent()).removeView(this.webview);
            this.webview.destroy();
            this.webview = null;
        }
        super.onDestroy();
    }
}
