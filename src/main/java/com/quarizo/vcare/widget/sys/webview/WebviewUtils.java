/*
 * Starts WebActvt with a page title, URL and display flags as intent extras, and sets up a
 * WebView's settings, cookies and long-press handling. The four open methods differ only in which
 * extras they put and whether those come from the caller or are fixed. configureWebView writes the
 * stored API token and user id as cookies for the API base URL. Cookies set after a page starts
 * loading miss its first request, so it belongs before loadUrl.
 */
package com.quarizo.vcare.widget.sys.webview;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.datastore.table.Rpt;
import com.quarizo.vcare.net.util.ApiUtils;
import com.quarizo.vcare.net.util.NetUtils;
import com.quarizo.vcare.ui.actvt.WebActvt;
import com.quarizo.vcare.util.SpUtils;

public class WebviewUtils {

    /**
     * 打开web页面
     */
    public static void openWebPage(FragmentActivity activity, String title, String url, Rpt rpt, boolean dr, boolean share) {
        // All four open methods use the same key strings, so renaming one means renaming it in
        // each of them. Here show_text is fixed to false.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putBoolean("show_doctor", dr);
        args.putSerializable("rpt", rpt);
        args.putBoolean("show_share", share);
        args.putBoolean("show_text", false);
        activity.startActivity(new Intent(activity, WebActvt.class).putExtras(args));
    }

    /**
     * 打开web页面
     */
    public static void openWebPageWithText(FragmentActivity activity, String title, String url, Rpt rpt, boolean dr, boolean share, boolean showText) {
        // Same extras as openWebPage, except show_text comes from the caller.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putBoolean("show_doctor", dr);
        args.putSerializable("rpt", rpt);
        args.putBoolean("show_share", share);
        args.putBoolean("show_text", showText);
        activity.startActivity(new Intent(activity, WebActvt.class).putExtras(args));
    }

    public static void openWebPageSimple(FragmentActivity activity, String title, String url, boolean dr) {
        // No rpt or show_text extra is put, so the started activity finds them absent. show_share
        // is always true here.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putBoolean("show_doctor", dr);
        args.putBoolean("show_share", true);
        activity.startActivity(new Intent(activity, WebActvt.class).putExtras(args));
    }

    public static void openWebPageWithReport(FragmentActivity activity, String title, String url, boolean dr, Rpt rpt) {
        // Like openWebPageSimple but also carries the report as a Serializable extra. show_text is
        // left unset.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putBoolean("show_doctor", dr);
        args.putSerializable("rpt", rpt);
        args.putBoolean("show_share", true);
        activity.startActivity(new Intent(activity, WebActvt.class).putExtras(args));
    }

    /**
     * 设置webview
     */
    public static void configureWebView(final WebView webview) {
        WebSettings webSettings = webview.getSettings();
        // With saving disabled, the view's state is left out of the activity's saved instance
        // state.
        webview.setSaveEnabled(false);
        webview.setBackgroundColor(VCare.get().getResources().getColor(R.color.bg_main));
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webSettings.setAllowFileAccess(true);
        // The file-URL access setters exist only from API 16, so older devices skip them and keep
        // the platform defaults.
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Appends a marker and the app's local version to the default user agent, as "<default>
        // VcareApp/" plus localVersion, which lets pages detect the app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " VcareApp/" + VCare.get().localVersion);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);

        // The cache mode is chosen once, at configuration time. When offline, any cached copy is
        // used even if stale; otherwise normal HTTP caching applies. A later change in
        // connectivity doesn't update it.
        if (NetUtils.isNetworkUnavailable()) {// 从缓存取
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {// 从网络取
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);

        // 设置Cookie
        CookieSyncManager.createInstance(VCare.get());
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = VCare.get().cookie;
        cookieManager.setAcceptCookie(true);

        String token = SpUtils.getToken();
        // Both cookies go to the API base URL, so requests to that host carry the saved token and
        // user id. A null token is written as the text "null" by string concatenation.
        cookieManager.setCookie(ApiUtils.getBaseUrl(), "_vc_apitoken=" + token);
        cookieManager.setCookie(ApiUtils.getBaseUrl(), "_vc_apiuid=" + VCare.get().getUid());
        // getInstance works only because createInstance ran above; without it this call throws
        // IllegalStateException.
        CookieSyncManager.getInstance().sync();

        // 屏蔽长按
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's own long-press
                // handling, such as text selection, never starts.
                return true;
            }
        });
    }
}
