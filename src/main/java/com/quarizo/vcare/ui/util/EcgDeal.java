/*
 * Turns ECG beat points into heart rates, checks whether the latest points look plausible, judges
 * whether a recording is complete enough, builds XmppMsg display messages, and schedules periodic
 * backups. Points are lists of Doubles in which element 0 is a timestamp in milliseconds and
 * element 1 is a value compared between neighbours. Every rate comes from calcRate, which divides
 * limitNum * 60000 by twice the interval. checkValidity combines calcValidRate and
 * calcIntervalDiff, whose fallbacks on bad input are 60 and 3.
 */
package com.quarizo.vcare.ui.util;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.datastore.data.DataRptDao;
import com.quarizo.vcare.datastore.entity.DataRpt;
import com.quarizo.vcare.datastore.entity.EntryList;
import com.quarizo.vcare.datastore.entity.XmppMsg;
import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.datastore.table.Prf;
import com.quarizo.vcare.datastore.table.Rpt;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.util.SLog;
import com.quarizo.vcare.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class EcgDeal {
    public static double absDiff(double lastMs, double nextMs) {
        return Math.abs(nextMs - lastMs);
    }

    // 传进来的是两次的间期
    public static int intervalToRate(double interval) {
        return calcRate(interval, 1);
    }

    // 传进来是两次的时间ms
    public static int diffToRate(double lastMs, double nextMs, int limitNum) {
        return calcRate(nextMs - lastMs, limitNum);
    }

    public static int calcRate(double interval, int limitNum) {
        // Example: interval 500 with limitNum 1 gives 60000 / 1000 = 60, and limitNum 2 gives 120;
        // a zero interval divides to infinity, which the rounding and the int cast turn into -1.
        int seconds = limitNum * 60 * 1000;
        double numHeartbeatsPerMinute = seconds / (2 * interval);
        return (int) Math.round(Math.abs(numHeartbeatsPerMinute));
    }

    public static int calcRateFromList(List<List<Double>> data) {
        int val = 0, size = RvHelper.size(data);
        // Lists that RvHelper.size reports as 0 or 1 long give 0; any exception in the calculation
        // is logged and also leaves 0.
        if (size == 0 || size == 1) {
            // nothing
        } else {
            try {
                if (size >= 2 && size < 5) {
                    // With 2 to 4 points the rate spans the first to the last point: times 0, 500,
                    // 1000 give 60000 * 2 / (2 * 1000) = 60.
                    val = (int) Math.round((60 * 1000f * (0 + size - 1)) / (2f * (data.get(size - 1).get(0) - data.get(0).get(0))));
                } else {
                    // From 5 points on, size - 1 - (size - 5) is 4, so only the last five points
                    // count: times 1000, 1500, 2000, 2500, 3000 give 240000 / (2 * 2000) = 60.
                    val = (int) Math.round(((60 * 1000f) * (size - 1 - (size - 5))) / (2f * (data.get(size - 1).get(0) - data.get(size - 1 - 4).get(0))));
                }
            } catch (Throwable t) {
                LogUtils.e(t);
            }
        }
        return val;
    }

    public static int calcValidRate(List<Double> last, List<Double> cur) {
        int dif;
        try {
            // Null points or null timestamps throw while the arguments are unboxed, and the rate
            // then falls back to the default of 60.
            dif = diffToRate(last.get(0), cur.get(0), 1);
        } catch (Throwable throwable) {
            LogUtils.e(throwable);
            dif = (int) Math.round(DataUtils.defaultRate());
        }
        return dif;
    }

    @CheckResult
    @NonNull
    public static XmppMsg buildDisplayMsg(Dvc dvc
            , EntryList startTime, Rpt rpt, Prf prof, long realDurationMS, float averageRate, float resultX, long alertDura) {
        XmppMsg displayMsg = new XmppMsg();
        displayMsg.setDeviceId(dvc.getId());
        displayMsg.setDisplayStartTime(startTime.getStartTime());
        displayMsg.setDisplayLimitMax(rpt.getWebConfig().getMax());
        displayMsg.setDisplayLimitMin(rpt.getWebConfig().getMin());
        // The profile's real name is used whenever a profile is given; otherwise the name from the
        // report's web config is shown.
        displayMsg.setDisplayName(prof != null ? prof.getRealname() : rpt.getWebConfig().getName());
        displayMsg.setDisplayEscaped(realDurationMS);
        displayMsg.setDisplayCurrent(averageRate);
        displayMsg.setDisplayMax(resultX);
        displayMsg.setDisplayAlertDuration(alertDura);
        // Status 2 and index -1 set this message apart from buildEmptyNameMsg, which uses status
        // 3, and from the duration builders, which set no index.
        displayMsg.setDisplayStatus(2);
        displayMsg.setDisplayIndex(-1);
        return displayMsg;
    }

    @CheckResult
    @NonNull
    public static XmppMsg buildEmptyNameMsg(Dvc dvc, Rpt rpt, float averageRate, float resultX, long alertDura) {
        XmppMsg displayMsg = new XmppMsg();
        displayMsg.setDeviceId(dvc.getId());
        displayMsg.setDisplayLimitMax(rpt.getWebConfig().getMax());
        displayMsg.setDisplayLimitMin(rpt.getWebConfig().getMin());
        // No start time or elapsed time is set here, and the name is blank instead of coming from
        // a profile.
        displayMsg.setDisplayName("");
        displayMsg.setDisplayCurrent(averageRate);
        displayMsg.setDisplayMax(resultX);
        displayMsg.setDisplayAlertDuration(alertDura);
        displayMsg.setDisplayStatus(3);
        displayMsg.setDisplayIndex(-1);
        return displayMsg;
    }

    public static String judgeResult(Rpt rpt, EntryList entries, int finalBadCount, boolean isStrict) {
        // 不够测试时长
        float expected = -1;
        // Returns a message for a failing check and an empty string when the recording passes; the
        // configured duration is compared with 180000, which is three minutes in milliseconds.
        if (isStrict) {
            long exp2 = rpt.getWebConfig().getDuration();
            // In strict mode any duration under 180000 fails at once with the unfinished-record
            // message, whatever the data holds.
            if (exp2 < 60 * 1000 * 3) {
                return "记录未完成";
            } else if (exp2 >= 60 * 1000 * 3) {
                // The expected point count is duration / 2 + 1, and keeping under half of it after
                // bad points are removed fails; duration 180000 expects 90001, so 50000 points
                // with 10000 bad give 40000 / 90001 ≈ 0.44.
                int exp = (int) (exp2 / 2 + 1);
                int dataSize = entries.getFloats().size();
                expected = (dataSize - finalBadCount) / (exp * 1f);
                if (expected < 0.5f) {
                    return "记录数据不完整";
                }
                LogUtils.e("result-judge" + exp + "-" + dataSize + "-" + finalBadCount);
            }
            LogUtils.e("result-judge" + "false" + "_" + expected);
        } else {
            boolean is3MLess = false;
            long exp2 = rpt.getWebConfig().getDuration();
            if (exp2 < 60 * 1000 * 3) {
                // Outside strict mode a short duration fails only when bad points were counted;
                // with none it passes.
                is3MLess = true;
                LogUtils.e(finalBadCount);
                if (finalBadCount > 0) {
                    return "记录未完成";
                }
            } else if (exp2 >= 60 * 1000 * 3) {
                int exp = (int) (exp2 / 2 + 1);
                int dataSize = entries.getFloats().size();
                expected = (dataSize - finalBadCount) / (exp * 1f);
                if (expected < 0.5f) {
                    return "记录数据不完整";
                }
                LogUtils.e("result-judge" + exp + "-" + dataSize + "-" + finalBadCount);
            }
            LogUtils.e("result-judge" + is3MLess + "_" + expected);
            return "";
        }

        return "";
    }

    public static void saveBackup(long ms, Rpt rpt, EntryList entries, int status, int measurePos, int duration, int ppg, int max, Dvc dvc, long startTime, long lastTime) {
        // The integer division cuts ms to whole seconds, so 180999 becomes 180000.
        long ssss = Math.round(ms / 1000) * 1000L;
        try {
            // A backup is scheduled only for configured durations over 180000, and only when the
            // elapsed time is at least three minutes and falls on a whole minute, such as 180000
            // or 240000; the catch swallows anything thrown while checking and handing off the
            // task.
            if (rpt.getWebConfig().getDuration() > 60 * 1000 * 3 && ssss >= 60 * 1000 * 3 && ssss % (1000 * 60) == 0) {
                LogUtils.e("ruleok");
                ThreadUtils.runOnImagePool(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e("backup");
                        // entries is cloned when the task runs, not when saveBackup is called, so
                        // points added in between are part of the backup; the extra line goes onto
                        // the clone.
                        EntryList backup = entries.clone();
                        // 补点到两秒间隔，相邻一致
                        if (status == 2) {
                            // 最后一分钟的过少的数据
                            List<Object> line5 = new ArrayList<>();
                            line5.add(measurePos);
                            line5.add(duration);
                            line5.add(ppg);
                            line5.add(max);
                            LogUtils.e("add last less-save");
                            backup.add(line5);
                        } else if (status == 1) {
                            // 最后一分钟的过多的数据
                            List<Object> line5 = new ArrayList<>();
                            line5.add(measurePos);
                            line5.add(duration);
                            line5.add(ppg);
                            line5.add(max);
                            LogUtils.e("add last more-save");
                            backup.add(line5);
                        }

                        DataRpt dataRpt = new DataRpt();
                        dataRpt.setDeviceid(dvc.getId());
                        dataRpt.dvcName = dvc.getDisplayName();
                        dataRpt.setType(dvc.getType());
                        dataRpt.setWebConfig(rpt.getWebConfig());
                        dataRpt.setFilepath(rpt.getFilepath());

                        dataRpt.setStoreStartTime(startTime);
                        // The end time counts a step of 2 per float, so start 1000 with 91 floats
                        // gives 1000 + 90 * 2 = 1180.
                        backup.setEndTime(backup.getStartTime() + (backup.getFloats().size() - 1) * 2L);
                        backup.setMax(rpt.getWebConfig().getMax());
                        backup.setMin(rpt.getWebConfig().getMin());
                        dataRpt.setStoreEndTime(lastTime);
                        dataRpt.setReportid(rpt.getId());
                        dataRpt.setEntrylistStr(backup.toStringEcg());
                        DataRptDao dao = new DataRptDao();
                        dao.safeSave(dataRpt);
                        LogUtils.e("backup success" + backup.toStringEcg());
                    }
                });
            }
        } catch (Throwable t) {
            // nothing
        }
    }

    public static double calcIntervalDiff(List<Double> last, List<Double> cur) {
        double difLocal;
        try {
            // Compares element 1 of the two points; the fallback of 3 on any failure is far above
            // the 0.3 limit in checkValidity, so such pairs never pass there.
            difLocal = absDiff(last.get(1), cur.get(1));
        } catch (Throwable throwable) {
            difLocal = 3D;
        }
        return difLocal;
    }

    @NonNull
    public static XmppMsg buildDurationMsg(Dvc dvc
            , EntryList startTime, Rpt rpt, Prf prof, long realDurationMS, float averageRate, float resultX, long alertDura) {
        XmppMsg displayMsg = new XmppMsg();
        displayMsg.setDeviceId(dvc.getId());
        displayMsg.setDisplayStartTime(startTime.getStartTime());
        displayMsg.setDisplayLimitMax(rpt.getWebConfig().getMax());
        displayMsg.setDisplayLimitMin(rpt.getWebConfig().getMin());
        displayMsg.setDisplayName(prof != null ? prof.getRealname() : rpt.getWebConfig().getName());
        displayMsg.setDisplayEscaped(realDurationMS);
        displayMsg.setDisplayCurrent(averageRate);
        displayMsg.setDisplayMax(resultX);
        displayMsg.setDisplayAlertDuration(alertDura);
        // Like buildDisplayMsg with status 2, but no index is set and the configured duration is
        // added.
        displayMsg.setDisplayStatus(2);
        displayMsg.setDisplayCurrent(averageRate);
        displayMsg.setDisplayMax(resultX);
        displayMsg.setDisplayAlertDuration(alertDura);
        displayMsg.setDisplayDuration(rpt.getWebConfig().getDuration());
        return displayMsg;
    }

    public static boolean checkValidity(List<List<Double>> entries) {
        int size = RvHelper.size(entries);
        // Needs at least three points and judges only the last three: both neighbouring rates must
        // lie strictly between 40 and 200, and both element-1 differences must be under 0.3. Times
        // 0, 500, 1000 give rates of 60 and 60, so the result then depends on element 1.
        if (size >= 3) {
            List<Double> point3 = entries.get(size - 1);
            List<Double> point2 = entries.get(size - 2);
            List<Double> point1 = entries.get(size - 3);

            int diff1 = calcValidRate(point1, point2);
            int diff2 = calcValidRate(point2, point3);
            double difLocal1 = calcIntervalDiff(point1, point2);
            double difLocal2 = calcIntervalDiff(point2, point3);
            SLog.logList("test-validity"
                    , point1
                    , point2
                    , point3, diff1
                    , diff2
                    , difLocal1, difLocal2
                    , diff1 > 40 && diff1 < 200
                    , diff2 > 40 && diff2 < 200
                    , difLocal1 < 0.3f
                    , difLocal2 < 0.3f);

            if ((diff1 > 40 && diff1 < 200) && (diff2 > 40 && diff2 < 200) && difLocal1 < 0.3f && difLocal2 < 0.3f) {
                LogUtils.e("test-validity->right");
                return true;
            } else {
                LogUtils.e("test-validity->wrong");
                return false;
            }
        } else {
            return false;
        }
    }

    @NonNull
    public static XmppMsg buildDurationMsgNoStatus(Dvc dvc
            , EntryList startTime, Rpt rpt, Prf prof, long realDurationMS, float averageRate, float resultX, long alertDura) {
        // Sets the same fields as buildDurationMsg except the display status, which keeps whatever
        // value XmppMsg starts with.
        XmppMsg displayMsg = new XmppMsg();
        displayMsg.setDeviceId(dvc.getId());
        displayMsg.setDisplayStartTime(startTime.getStartTime());
        displayMsg.setDisplayLimitMax(rpt.getWebConfig().getMax());
        displayMsg.setDisplayLimitMin(rpt.getWebConfig().getMin());
        displayMsg.setDisplayName(prof != null ? prof.getRealname() : rpt.getWebConfig().getName());
        displayMsg.setDisplayEscaped(realDurationMS);
        displayMsg.setDisplayCurrent(averageRate);
        displayMsg.setDisplayMax(resultX);
        displayMsg.setDisplayAlertDuration(alertDura);
        displayMsg.setDisplayCurrent(averageRate);
        displayMsg.setDisplayMax(resultX);
        displayMsg.setDisplayAlertDuration(alertDura);
        displayMsg.setDisplayDuration(rpt.getWebConfig().getDuration());
        return displayMsg;
    }

    public static void fixLastPoint(List<List<Double>> entries) {
        // 首点为默认心率时，用第二个点的值替换
        if (RvHelper.size(entries) == 2) {
            List<Double> firstPoint = entries.get(0);
            List<Double> secondPoint = entries.get(1);
            if (DataUtils.defaultRate().equals(firstPoint.get(3))) {
                // remove(3) with an int removes by index and add(3, ...) puts the new value at the
                // same place, so the point's list must be modifiable.
                firstPoint.remove(3);
                firstPoint.add(3, secondPoint.get(3));
            }
        }
    }
}
