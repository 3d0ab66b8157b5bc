// Stand-in for the Alibaba SDK (com.alibaba.sdk.android.callback).
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
