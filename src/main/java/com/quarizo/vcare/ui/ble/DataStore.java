/*
 * Builds storage keys and paths for device data, writes records to local storage, and uploads JSON
 * to an OSS bucket chosen by index into Settings.DATA_BUCKETS. Object keys share a year/month
 * prefix taken from the current clock. saveRecord calls ensureDir before writing so the record
 * folder exists, and both build on getStoragePath. File and upload errors are logged and turned
 * into a null or empty result rather than thrown.
 */
package com.quarizo.vcare.ui.ble;

import android.os.Environment;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.datastore.entity.DataRpt;
import com.quarizo.vcare.datastore.entity.EntryList;
import com.quarizo.vcare.datastore.file.FileUtils;
import com.quarizo.vcare.mng.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Calendar;

import org.apache.http.util.EncodingUtils;

public class DataStore {
    public static final int STATE_HIGH = 1;
    public static final int STATE_LOW = 2;
    public static final int STATE_NORMAL = 0;
    /*
     * 分级
     */
    public static int classifyRange(float value, float min, float max) {
        // Both bounds are inclusive: with min 36 and max 37.5, a value of 37.5 gives STATE_HIGH
        // and 36 gives STATE_LOW. The high check runs first.
        int result = STATE_NORMAL;
        if (value >= max) {
            result = STATE_HIGH;
        } else if (value <= min) {
            result = STATE_LOW;
        }
        return result;
    }

    /*
     * 生成文件名时间
     */
    public static String buildTimeKey() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        DecimalFormat df = new DecimalFormat("00");
        // Calendar.MONTH is zero-based, so one is added and the result padded to two digits, e.g.
        // March becomes "03".
        String month = df.format(calendar.get(Calendar.MONTH) + 1);
        // The key has the form year/MM/a<epoch seconds>, so keys built within the same second are
        // equal.
        return year + File.separator + month + File.separator + "a" + System.currentTimeMillis() / 1000;
    }

    private static String buildEndpoint(int whichOne) {
        return "http://" + Settings.DATA_BUCKETS[whichOne] + ".oss-cn-hangzhou.aliyuncs.com";
    }

    public static String buildNameFromTime(long time) {
        return "a" + time;
    }

    public static String buildReportKey(DataRpt dataRpt) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        DecimalFormat df = new DecimalFormat("00");
        String month = df.format(calendar.get(Calendar.MONTH) + 1);
        // The year/month prefix comes from today's clock, not from the report, while the suffix
        // holds the report's start and end in seconds, e.g. a_<uid>_1000_2000 for 1000000 and
        // 2000000 ms.
        return year + File.separator + month + File.separator + "a_" + VCare.get().getUid() + "_" + dataRpt
                .getStoreStartTime() / 1000 + "_" + dataRpt.getStoreEndTime() / 1000;
    }

    public static String buildEntryListKey(EntryList entryList) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        DecimalFormat df = new DecimalFormat("00");
        String month = df.format(calendar.get(Calendar.MONTH) + 1);
        return year + File.separator + month + File.separator + "a_" + VCare.get().getUid() + "_" + entryList
                .getStartTime() / 1000 + "_" + entryList.getEndTime() / 1000;
    }

    public static String ensureDir(String pathRelative) {
        String path = getStoragePath(pathRelative);
        File recordDir = new File(path);
        if (recordDir == null || !recordDir.exists()) {
            recordDir.mkdirs();
        }
        // The folder is passed to the media scanner both with and without a trailing slash.
        FileUtils.scanMediaFile(path);
        FileUtils.scanMediaFile(path + "/");
        return path;
    }

    public static String saveRecord(String saveFileName, String data) {
        String savePath = null;
        try {
            ensureDir("record");
            // The name is used as given, so a record with the same name is overwritten.
            savePath = getFilePath("record", saveFileName);
            FileOutputStream out = new FileOutputStream(savePath);
            try {
                out.write(data.getBytes());
            } finally {
                out.close();
            }
            // A scanner failure is only logged and keeps the returned path, since the file is
            // already written.
            try {
                FileUtils.scanMediaFile(savePath);
            } catch (Throwable e) {
                LogUtils.e(e);
            }
        } catch (Exception e) {
            LogUtils.e(e);
            // Any write error makes the method return null.
            savePath = null;
        }
        return savePath;
    }

    public static String uploadJson(String data, String fileName, int whichOne) {
        String jsonFileUrl = null;
        OSSBucket bucket = getBucket(whichOne);
        OSSData ossData = new OSSData(bucket, fileName + ".json");
        try {
            ossData.setData(data.getBytes("utf-8"), "json");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(e);
        }
        ossData.enableUploadCheckMd5sum();
        try {
            // The URL is built only when upload returns without an OSSException, so a failed
            // upload yields null.
            ossData.upload();
            jsonFileUrl = buildEndpoint(whichOne) + File.separator + fileName + ".json";
        } catch (OSSException e) {
            LogUtils.e(e);
        }
        LogUtils.e(jsonFileUrl);
        return jsonFileUrl;
    }

    /**
     * min is not read. The result is 1 when value is at or above max and 0 otherwise, e.g. 38 with
     * max 38 gives 1.
     */
    public static int exceedsMax(float value, float min, float max) {
        int result = 0;
        if (value >= max) {
            result = 1;
        }
        return result;
    }

    private static OSSBucket getBucket(int whichOne) {
        OSSBucket bucket = null;
        try {
            LogUtils.e(whichOne);
            LogUtils.e(Settings.DATA_BUCKETS[whichOne]);
            // Any error here, such as an index outside DATA_BUCKETS, falls back to the
            // application's sampleBucket.
            bucket = new OSSBucket(Settings.DATA_BUCKETS[whichOne]);
        } catch (Throwable e) {
            bucket = VCare.get().sampleBucket;
        }
        return bucket;
    }

    public static String getStoragePath(String dir) {
        String state = Environment.getExternalStorageState();
        String path = null;
        // When external storage is mounted, the app-specific external folder is used. Otherwise
        // the folder name goes under the internal files directory, which ensureDir creates.
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)) {
            path = VCare.get().getExternalFilesDir(dir).getAbsolutePath();
        } else {
            path = VCare.get().getFilesDir().getAbsolutePath() + File.separator + dir;
        }
        return path;
    }

    public static String getFilePath(String dir, String fileName) {
        return getStoragePath(dir) + File.separator + fileName;
    }

    public static String readFile(String fileName) {
        String res = "";
        try {
            // openFileInput reads from the directory getInternalPath points to; a missing file
            // lands in the catch and gives an empty string.
            FileInputStream stream = VCare.get().openFileInput(fileName);
            try {
                // The buffer is sized from available() and filled by a single read call.
                int length = stream.available();
                byte[] buffer = new byte[length];
                stream.read(buffer);
                res = EncodingUtils.getString(buffer, "UTF-8");
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return res;
    }

    public static String getInternalPath(String fileName) {
        return VCare.get().getFilesDir() + File.separator + fileName;
    }
}
