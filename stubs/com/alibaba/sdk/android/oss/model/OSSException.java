// Stand-in for the Alibaba OSS SDK (com.alibaba.sdk.android.oss.model): a failed upload.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
    public OSSException(String message, Throwable cause) {
        super(message, cause);
    }
}
