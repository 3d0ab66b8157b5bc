// Stand-in for the Alibaba SDK (com.alibaba.sdk.android.webview): the trade page's look.
package com.alibaba.sdk.android.webview;

public class UiSettings {
}
