// Stand-in for the Alibaba OSS SDK (com.alibaba.sdk.android.oss), which no registry serves. It
// keeps the process-wide defaults the app sets, and stores uploaded objects under a local folder
// (system property vcare.oss.dir, else <tmp>/vcare-oss) as <bucket>/<key>, where the server
// stand-in reads them.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.TokenGenerator;

import java.io.File;

public class OSSClient {
    private static TokenGenerator tokenGenerator;
    private static AccessControlList defaultAcl;
    private static String hostId;
    private static Context context;

    public static void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
        tokenGenerator = generator;
    }

    public static void setGlobalDefaultACL(AccessControlList acl) {
        defaultAcl = acl;
    }

    public static void setGlobalDefaultHostId(String host) {
        hostId = host;
    }

    public static void setApplicationContext(Context appContext) {
        context = appContext;
    }

    /** Where the object of bucket and key is kept. */
    public static File objectFile(String bucket, String key) {
        String root = System.getProperty("vcare.oss.dir", new File(System.getProperty("java.io.tmpdir"), "vcare-oss").getPath());
        return new File(new File(root, bucket), key);
    }
}
