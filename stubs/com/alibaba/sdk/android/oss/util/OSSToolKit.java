// Stand-in for the Alibaba OSS SDK (com.alibaba.sdk.android.oss.util): the request signature,
// "OSS <keyId>:<base64 HMAC-SHA1 of the content>".
package com.alibaba.sdk.android.oss.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSToolKit {
    public static String generateToken(String accessKeyId, String accessKeySecret, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(accessKeySecret.isEmpty() ? new byte[1] : accessKeySecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] sign = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return "OSS " + accessKeyId + ":" + Base64.encodeToString(sign, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
