/*
 * Loads each requested URL in the same view and returns true, so no other app gets the link.
 */
package com.quarizo.vcare.widget.sys.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps every link inside the WebView. */
public class SimpleWebClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
