// Stand-in for the Alibaba OSS SDK (com.alibaba.sdk.android.oss.storage): an object to upload.
// upload() writes it where OSSClient.objectFile says, checking the written bytes' MD5 when asked.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

public class OSSData {
    private final OSSBucket bucket;
    private final String key;
    private byte[] data;
    private String type;
    private boolean checkMd5;

    public OSSData(OSSBucket bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }

    public void setData(byte[] data, String type) {
        this.data = data;
        this.type = type;
    }

    public void enableUploadCheckMd5sum() {
        checkMd5 = true;
    }

    public void upload() throws OSSException {
        if (data == null) {
            throw new OSSException("no data to upload for " + key, null);
        }
        // This stub writes the object to a local file under OSSClient.objectFile, unlike the real
        // SDK, whose upload sends it to the OSS service.
        File file = OSSClient.objectFile(bucket.getBucketName(), key);
        try {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            if (checkMd5) {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                byte[] sent = md5.digest(data);
                if (!Arrays.equals(sent, md5.digest(Files.readAllBytes(file.toPath())))) {
                    throw new OSSException("MD5 mismatch for " + key, null);
                }
            }
        } catch (OSSException e) {
            throw e;
        } catch (Exception e) {
            throw new OSSException("upload of " + key + " failed", e);
        }
    }
}
