/*
 * Saves a finished session: a copy of the EntryList, optionally extended by one final sample, is
 * attached to a DataRpt built from the device and the report. That DataRpt is persisted through
 * DataRptDao, and the copy is written as a record file through DataStore. backupRecord does this
 * on the calling thread and backupRecordAsync on the image pool from ThreadUtils. Record names
 * come from buildRecordName, and writeRecordFile writes text into the record directory. A helper
 * also hides fragments of two specific classes in an activity.
 */
package com.quarizo.vcare.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.datastore.data.DataRptDao;
import com.quarizo.vcare.datastore.entity.DataRpt;
import com.quarizo.vcare.datastore.entity.EntryList;
import com.quarizo.vcare.datastore.file.FileUtils;
import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.datastore.table.Rpt;
import com.quarizo.vcare.ui.ble.DataStore;
import com.quarizo.vcare.ui.frag.EcgFragV1TestV2;
import com.quarizo.vcare.ui.frag.TempFragV1TestV2;
import com.quarizo.vcare.ui.util.FragUtils;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TestUtils {
    /**
     * The three formatters are shared static objects, and SimpleDateFormat keeps mutable state
     * while formatting, so concurrent use has to be serialized.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public static SimpleDateFormat fileTimeFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
    public static SimpleDateFormat shortFileTimeFormat = new SimpleDateFormat("HH_mm_ss");

    public static Fragment findFragment(FragmentActivity mainActivity, String fragmentTag) {
        Fragment newsListFragment = mainActivity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
        return newsListFragment;
    }

    /**
     * Synchronized so the shared formatters are not used by two threads at once. The name has the
     * form displayName-yyyy_MM_dd_HH_mm_ss-HH_mm_ss, where the end time keeps only the time of
     * day.
     */
    public static synchronized String buildRecordName(EntryList entryList, Dvc dvc) {
        String recordName = dvc.getSearchDisplayName() + "-" + fileTimeFormat.format(new Date(entryList.getStartTime())) + "-" + shortFileTimeFormat.format(new Date(entryList.getEndTime()));
        return recordName;
    }

    /**
     * Returns the written path, or null when creating the directory, opening the file or writing
     * fails.
     */
    public static String writeRecordFile(String recordFileName, String textData) {
        String filePath = null;
        try {
            DataStore.ensureDir("record");
            filePath = DataStore.getFilePath("record", recordFileName);
            FileOutputStream fos = new FileOutputStream(filePath);
            try {
                // getBytes uses the platform default charset.
                fos.write(textData.getBytes());
            } finally {
                fos.close();
            }

            // A failed media scan is only logged; the file is already written, so the path is
            // still returned.
            try {
                FileUtils.scanMediaFile(filePath);
            } catch (Throwable e) {
                LogUtils.e(e);
            }

        } catch (Exception e) {
            LogUtils.e(e);
            filePath = null;
        }
        return filePath;
    }

    public static final int THRESHOLD_SHORT = 60;
    public static final int THRESHOLD_LONG = 300;

    public final static void backupRecord(
            long dateUtcMilli,
            int duration,
            Rpt report,
            Dvc dvc,
            EntryList entryList,
            float max,
            int threshold,
            int time,
            int index,
            float value,
            long downloadStartTime,
            long downloadEndTime) {
        LogUtils.e("backup");

        // Only duration 2 with all three objects present does any work; any other call just logs.
        if (duration == 2 && report != null && dvc != null && entryList != null) {
            EntryList clonedEntryList = entryList.clone();

            // Threshold 2 appends a final sample whose fourth value is the smaller of the last
            // float and max, and threshold 1 uses the larger; other thresholds append nothing.
            // With a last float of 38.2 and max of 37.5, threshold 2 appends 37.5 and threshold 1
            // appends 38.2. getFloats() must be non-empty here, since size()-1 is used as an
            // index.
            if (threshold == 2) {
                LogUtils.e("add last less-save");
                List<Object> value1 = new ArrayList<>();
                value1.add(time);
                value1.add(index);
                value1.add(value);
                value1.add(entryList.getFloats().get(entryList.getFloats().size() - 1) <= max ? entryList.getFloats().get(entryList.getFloats().size() - 1) : max);
                clonedEntryList.add(value1);
            } else if (threshold == 1) {
                LogUtils.e("add last more-save");
                List<Object> value1 = new ArrayList<>();
                value1.add(time);
                value1.add(index);
                value1.add(value);
                value1.add(entryList.getFloats().get(entryList.getFloats().size() - 1) >= max ? entryList.getFloats().get(entryList.getFloats().size() - 1) : max);
                clonedEntryList.add(value1);
            }

            DataRpt dataRpt = new DataRpt();
            dataRpt.setDeviceid(dvc.getId());
            dataRpt.dvcName = dvc.getDisplayName();
            dataRpt.setType(dvc.getType());



            dataRpt.setWebConfig(report.getWebConfig());
            dataRpt.setFilepath(report.getFilepath());
            dataRpt.setStoreStartTime(downloadStartTime);
            dataRpt.setStoreEndTime(downloadEndTime);
            dataRpt.setReportid(report.getId());


            // The end time is the start plus 2000 ms per interval, counted on the original list
            // before any appended sample: 31 floats give start + 60000.
            clonedEntryList.setEndTime(entryList.getStartTime() + (entryList.getFloats().size() - 1) * 2000L);
            clonedEntryList.setMax(report.getWebConfig().getMax());
            clonedEntryList.setMin(report.getWebConfig().getMin());

            LogUtils.e(clonedEntryList.toString());
            // The same toString text goes into the report and into the record file, and the file
            // name uses the end time just set.
            dataRpt.setEntrylistStr(clonedEntryList.toString());
            String recordFileName = buildRecordName(clonedEntryList, dvc);

            String wholeDetailData = clonedEntryList.toString();
            // The DAO save runs before the file write, and a failure in either is not caught here.
            new DataRptDao().safeSave(dataRpt);
            DataStore.saveRecord(recordFileName, wholeDetailData);
        }
    }

    public final static void backupRecordAsync(long dateUtcMilli,
                                               Rpt report,
                                               EntryList entryList,
                                               int threshold,
                                               int time,
                                               int index,
                                               int v,
                                               int second,
                                               Dvc dvc,
                                               long downloadStartTime,
                                               long downloadEndTime) {

        long _dateUtcMilli = Math.round(dateUtcMilli / 1000L) * 1000L;
        try {
            LogUtils.e("ruleok");

            // Only the submission is inside the try; exceptions thrown later inside run are not
            // caught by this method.
            ThreadUtils.runOnImagePool(new Runnable() {
                @Override
                public void run() {
                    LogUtils.e("backup");
                    EntryList clonedEntryList = entryList.clone();

                    // Both thresholds append the same four values (time, index, v, second); any
                    // other threshold appends nothing.
                    if (threshold == 2) {
                        LogUtils.e("add last less-save");
                        List<Object> value1 = new ArrayList<>();
                        value1.add(time);
                        value1.add(index);
                        value1.add(v);
                        value1.add(second);
                        clonedEntryList.add(value1);
                    } else if (threshold == 1) {
                        LogUtils.e("add last more-save");
                        List<Object> value1 = new ArrayList<>();
                        value1.add(time);
                        value1.add(index);
                        value1.add(v);
                        value1.add(second);
                        clonedEntryList.add(value1);
                    }

                    DataRpt dataRpt = new DataRpt();
                    dataRpt.setDeviceid(dvc.getId());
                    dataRpt.dvcName = dvc.getDisplayName();
                    dataRpt.setType(dvc.getType());



                    dataRpt.setWebConfig(report.getWebConfig());
                    dataRpt.setFilepath(report.getFilepath());
                    dataRpt.setStoreStartTime(downloadStartTime);


                    // Counted on the copy, so an appended sample is included: 11 floats give start
                    // + 20.
                    clonedEntryList.setEndTime(clonedEntryList.getStartTime() + (clonedEntryList.getFloats().size() - 1) * 2L);
                    clonedEntryList.setMax(report.getWebConfig().getMax());
                    clonedEntryList.setMin(report.getWebConfig().getMin());


                    dataRpt.setStoreEndTime(downloadEndTime);
                    dataRpt.setReportid(report.getId());

                    // toStringEcg supplies both the stored report text and the record file
                    // content.
                    dataRpt.setEntrylistStr(clonedEntryList.toStringEcg());
                    new DataRptDao().safeSave(dataRpt);

                    DataStore.saveRecord(buildRecordName(clonedEntryList, dvc), clonedEntryList.toStringEcg());
                }
            });
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    public static void hideEcgAndTempFragments(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // A null fragment list is treated as empty.
        int size = fragments == null ? 0 : fragments.size();
        for (int i = 0; i < size; i++) {
            if (fragments.get(i) != null && FragUtils.isInstanceOf(fragments.get(i), EcgFragV1TestV2.class) || FragUtils.isInstanceOf(fragments.get(i), TempFragV1TestV2.class)) {
                // Each match is hidden in its own transaction. commitAllowingStateLoss avoids the
                // exception that commit throws once the activity state has been saved.
                activity.getSupportFragmentManager().beginTransaction().hide(fragments.get(i)).commitAllowingStateLoss();
            }
        }
    }
}
