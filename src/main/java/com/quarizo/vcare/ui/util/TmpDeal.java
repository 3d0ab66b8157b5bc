package com.quarizo.vcare.ui.util;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.datastore.data.DataRptDao;
import com.quarizo.vcare.datastore.entity.DataRpt;
import com.quarizo.vcare.datastore.entity.EntryList;
import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.datastore.table.Rpt;
import com.quarizo.vcare.util.SMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * The temperature counterpart of EcgDeal: whether a recording's data is complete enough to keep,
 * and the backup of a recording in progress.
 */
public class TmpDeal {
    /**
     * "" when the data can be kept. No sample at all gives SMsg.messageTwo; when the padded
     * (missing) samples are half or more of all samples, SMsg.messageThree.
     */
    public static String getDataIntegrityMessage(EntryList entries, int missingCount) {
        int size = entries == null || entries.getFloats() == null ? 0 : entries.getFloats().size();
        if (size == 0) {
            return SMsg.messageTwo;
        }
        if (missingCount * 2 >= size) {
            return SMsg.messageThree;
        }
        return "";
    }

    /**
     * Saves the recording so far as a datarpt row under the report's id, so that it is uploaded
     * on the next start if the recording does not finish. A segment still out of range
     * (alertState 1 above, 2 below) is closed at lastIndex in the copy.
     */
    public static void backupReport(long dataOffset, int state, Rpt rpt, Dvc dvc, EntryList entries,
                                    float extremeValue, int alertState, int alertStartIndex, int lastIndex,
                                    float limitValue, long startTime, long endTime) {
        try {
            EntryList backup = entries.clone();
            if (alertState == 1 || alertState == 2) {
                List<Object> open = new ArrayList<>();
                open.add(alertStartIndex);
                open.add(lastIndex);
                open.add(limitValue);
                open.add(extremeValue);
                backup.add(open);
            }
            backup.setEndTime(backup.getStartTime() + (backup.getFloats().size() - 1) * backup.getInterval());
            backup.setMax(rpt.getWebConfig().getMax());
            backup.setMin(rpt.getWebConfig().getMin());

            DataRpt dataRpt = new DataRpt();
            dataRpt.setDeviceid(dvc.getId());
            dataRpt.dvcName = dvc.getDisplayName();
            dataRpt.setType(dvc.getType());
            dataRpt.setWebConfig(rpt.getWebConfig());
            dataRpt.setFilepath(rpt.getFilepath());
            dataRpt.setStoreStartTime(startTime);
            dataRpt.setStoreEndTime(endTime == 0 ? startTime + dataOffset : endTime);
            dataRpt.setReportid(rpt.getId());
            dataRpt.setEntrylistStr(backup.toString());
            new DataRptDao().safeSave(dataRpt);
        } catch (Throwable t) {
            LogUtils.e(t);
        }
    }
}
