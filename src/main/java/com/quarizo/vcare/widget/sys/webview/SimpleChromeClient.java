/*
 * Shows a WebView's loading progress on a progress bar, hides it when the page finishes and tells
 * the enclosing PtrFrameLayout that its refresh is complete. Title events are passed straight to
 * the base class.
 */
package com.quarizo.vcare.widget.sys.webview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class SimpleChromeClient extends WebChromeClient {

    /**
     * Acted on only when it is a ProgressBar; a plain View given to the first constructor is kept
     * but never shown, hidden or updated.
     */
    private final View progress;

    public SimpleChromeClient(final View progress) {
        super();
        this.progress = progress;
    }

    public SimpleChromeClient(final ProgressBar progress) {
        super();
        this.progress = progress;
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        if (!(progress == null)) {
            if (progress instanceof ProgressBar) {
                try {
                    // At 100 the load is done, so the bar is hidden and the WebView's parent, cast
                    // to PtrFrameLayout, has its pull-to-refresh ended.
                    if(newProgress == 100) {
                        progress.setVisibility(View.GONE);
                        PtrFrameLayout parent = (PtrFrameLayout) view.getParent();
                        if (parent != null) {
                            parent.refreshComplete();
                        }
                    } else {
                        // A new load after a finished one shows the bar again before setting its
                        // value; e.g. 100 hides it, then 20 makes it visible at 20.
                        if(progress.getVisibility() == View.GONE)
                            progress.setVisibility(View.VISIBLE);
                        ((ProgressBar) progress).setProgress(newProgress);
                    }
                } catch (NullPointerException e) {
                }
            }
        }
        // The base class still gets every progress value, whatever progress is.
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(final WebView view, final String title) {
        super.onReceivedTitle(view, title);
    }
}
