// Stand-in for the Alibaba OSS SDK (com.alibaba.sdk.android.oss.model).
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
    PRIVATE, PUBLIC_READ, PUBLIC_READ_WRITE
}
