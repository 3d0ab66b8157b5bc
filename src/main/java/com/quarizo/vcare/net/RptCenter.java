/*
 * Fetches, adds, edits, deletes and shares health reports and fetches health tips from a remote
 * API, and mirrors the results into local DAO tables. Each network method queues a Volley request
 * built from ParamPair lists and returns at once. The server's answer reaches callers only as a
 * MainEvent posted on the default EventBus from the response listener, tagged with a numeric code
 * for each operation. Report and tip lists are stored in the RptDao and TipDao tables, which
 * getReportList and queryTipsByType then read, so a load must finish before those reads see new
 * rows. Settings.isTestMode short-circuits most calls, and offline checks choose between local
 * fallbacks, toasts and failure events.
 */
package com.quarizo.vcare.net;

import android.os.Bundle;
import android.support.annotation.IntRange;

import com.android.volley.Response;
import com.apkfuns.logutils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.BusUtils;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.DbUtils;
import com.quarizo.vcare.datastore.data.DataRptDao;
import com.quarizo.vcare.datastore.data.RptDao;
import com.quarizo.vcare.datastore.data.TipDao;
import com.quarizo.vcare.datastore.entity.DataRpt;
import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.datastore.table.Rpt;
import com.quarizo.vcare.datastore.table.Tip;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.net.pair.ParamPair;
import com.quarizo.vcare.net.pair.ResultPair;
import com.quarizo.vcare.net.request.JGet;
import com.quarizo.vcare.net.request.JPost;
import com.quarizo.vcare.net.util.JSONUtils;
import com.quarizo.vcare.net.util.NetUtils;
import com.quarizo.vcare.util.DumUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.util.VolleyUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RptCenter extends DataCenter {

    /**
     * Endpoint paths passed to buildUrl; the delete and share paths are each used by two methods
     * below.
     */
    public static final String  PATH_REPORT_LIST          = "/report/getlist";

    public static final String  PATH_REPORT_ADD           = "/report/add";

    public static final String  PATH_REPORT_EDIT          = "/report/edit";

    public static final String  PATH_REPORT_DELETE        = "/report/delete";

    public static final String  PATH_REPORT_SHARE         = "/report/share";

    public static final String  PATH_REPORT_ADD_COMMENT   = "/report/addcomment";

    public static final String  PATH_REPORT_COMMENT_LIST  = "/report/getcommentlist";

    public static final String  PATH_HEALTHTIP_LIST  = "/healthtip/getlist";

    /**
     * Sent as pagesize with every report-list request; tip requests use TIP_PAGE_SIZE instead.
     */
    public static final int     PAGE_SIZE          = 20;

    public static final int      TIP_PAGE_SIZE      = 10;

    /**
     * Reads only local data and never calls the server. Test mode returns the DumUtils demo list,
     * offline filters the report table by list type, and online returns the whole table, which
     * loadReports refills from the server. Offline, types 1 and 2 match the type column, type 3
     * uses queryByAttrN on creator with the current uid, and any other value returns all rows.
     */
    public static List            getReportList(int type){
        if (Settings.isTestMode) {
            return DumUtils.reports;
        }
        if (NetUtils.isNetworkUnavailable()) {
            switch (type){
                case 1:
                    return new RptDao().queryByAttr("type", 1);
                case 2:
                    return new RptDao().queryByAttr("type", 2);
                case 3:
                    return new RptDao().queryByAttrN("creator", VCare.get().getUid());
                default:
                    return new RptDao().queryAll();
            }
        }
        return new RptDao().queryAll();
    }

    /**
     * Queues one page of tips of the given type, TIP_PAGE_SIZE rows per page. On success the
     * parsed tips are upserted into the tip table, and every response posts event 70003 keyed by
     * the device's getBtaddress value with the status and raw message. device must be non-null
     * because the callback reads it. Both paths return false, so callers learn the outcome only
     * from the event.
     */
    public static boolean loadTips(int type,int page,final Dvc device) {
        if ( NetUtils.isNetworkUnavailable()) {
            return false;
        }
        List<ParamPair> params = new ArrayList<>();
        params.add(new ParamPair("type", type));
        params.add(new ParamPair("page", page));
        params.add(new ParamPair("pagesize",TIP_PAGE_SIZE));
        VolleyUtils.addRequest(new JGet(buildUrl(PATH_HEALTHTIP_LIST), params, new Response.Listener<ResultPair>() {

            @Override
            public void onResponse(ResultPair pair) {
                String status = pair.getStatus();
                String json = pair.getMessage();
                if (pair.isSuccess()){
                    List<Tip> tips = JSONUtils.fromJsonList(json,new TypeToken<List<Tip>>(){}.getType());
                    DbUtils.saveOrUpdateBatch(new TipDao(),tips);
                }
                EventBus.getDefault().post(
                        new MainEvent(device.getBtaddress(), 70003,
                                status, json));
            }
        }));
        return false;
    }

    /**
     * Delegates with refresh set to false; the three-argument method never reads refresh.
     */
    public static boolean loadReports(int page, @IntRange(from = 0, to = 3) int type) {
        return loadReports(page, type, false);
    }

    public static boolean loadReports(final int page, @IntRange(from = 0, to = 3) final int type, boolean refresh) {
        // Out-of-range types fall back to 0, so type 7 or -1 becomes 0 and the type echoed in
        // events is always between 0 and 3.
        final int listType = (type > 3 || type < 0) ? 0 : type;
        if (Settings.isTestMode) {
            return true;
        }

        // Offline, a SUCCESS event with an empty message still fires with page and type, so
        // listeners get the same event shape as online and can fall back to the cached rows.
        if (NetUtils.isNetworkUnavailable()) {
            Bundle b2 = new Bundle();
            b2.putInt("page", page);
            b2.putInt("type", listType);
            EventBus.getDefault().post(new MainEvent(40001, "SUCCESS", "", b2));
            return false;
        }

        List<ParamPair> params = new ArrayList<>();
        params.add(new ParamPair("page", page));
        params.add(new ParamPair("pagesize", PAGE_SIZE));
        // Type 3 goes to the server as type 0 with onlyshare 1; any other list type is sent as is
        // with onlyshare 0, so type 2 becomes type 2 and onlyshare 0.
        if (listType == 3) {
            params.add(new ParamPair("type", 0));
            params.add(new ParamPair("onlyshare", 1));
        } else {
            params.add(new ParamPair("type", listType));
            params.add(new ParamPair("onlyshare", 0));
        }
        VolleyUtils.addRequest(new JGet(buildUrl(PATH_REPORT_LIST), params, new Response.Listener<ResultPair>() {

            @Override
            public void onResponse(ResultPair pair) {
                String status = pair.getStatus();
                String json = pair.getMessage();
                // A successful page-1 response empties the whole report table before anything is
                // saved. Later pages only add or update rows.
                if (page == 1 && pair.isSuccess()) {
                    clearReports(listType);
                }
                if (pair.isSuccess()) {
                    // Dates in the response are parsed with the yyyy-MM-dd pattern before the rows
                    // are upserted.
                    List<Rpt> rpts = JSONUtils.fromJsonListWithPattern(json,
                            new TypeToken<ArrayList<Rpt>>() {
                            }.getType(), "yyyy-MM-dd");
                    DbUtils.saveOrUpdateBatch(new RptDao(), rpts);
                }

                // The event is posted whether or not the request succeeded. Page and type travel
                // in the Bundle so the listener can tell which request this answers.
                Bundle b2 = new Bundle();
                b2.putInt("page", page);
                b2.putInt("type", listType);
                EventBus.getDefault().post(
                        new MainEvent(40001, status, json, b2));
            }
        }));
        return false;
    }

    /**
     * Asks the server to delete one report by id and posts event 40004 with the status and
     * message. The local report table is not changed here.
     */
    public static boolean deleteReport(final long id) {
        if (Settings.isTestMode) {
            return true;
        }
        if (isNoNetwork()) {
            return false;
        }
        List<ParamPair> params = new ArrayList<>();
        params.add(new ParamPair("reportid", id));
        VolleyUtils.addRequest(new JPost(buildUrl(PATH_REPORT_DELETE), params,
                new Response.Listener<ResultPair>() {

                    @Override
                    public void onResponse(ResultPair pair) {
                        String status = pair.getStatus();
                        String json = pair.getMessage();

                        EventBus.getDefault().post(
                                new MainEvent(40004, status, json));
                    }
                }));
        return false;
    }

    /**
     * Sends id under the profileid key together with the mobile number, and posts 60004.
     * shareReportNotify sends the identical request but posts 60005, so listeners can tell the two
     * callers apart.
     */
    public static boolean shareReport(final long id, String mobile) {
        if (Settings.isTestMode) {
            return true;
        }
        if (isNoNetwork()) {
            return false;
        }
        List<ParamPair> params = new ArrayList<>();
        params.add(new ParamPair("profileid", id));
        params.add(new ParamPair("mobile", mobile));
        VolleyUtils.addRequest(new JPost(buildUrl(PATH_REPORT_SHARE), params,
                new Response.Listener<ResultPair>() {

                    @Override
                    public void onResponse(ResultPair pair) {
                        String status = pair.getStatus();
                        String json = pair.getMessage();

                        EventBus.getDefault().post(
                                new MainEvent(60004, status, json));
                    }
                }));
        return false;
    }

    /**
     * Makes the same request as shareReport; only the event code, 60005, is different.
     */
    public static boolean shareReportNotify(final long id, String mobile) {
        if (Settings.isTestMode) {
            return true;
        }
        if (isNoNetwork()) {
            return false;
        }
        List<ParamPair> params = new ArrayList<>();
        params.add(new ParamPair("profileid", id));
        params.add(new ParamPair("mobile", mobile));
        VolleyUtils.addRequest(new JPost(buildUrl(PATH_REPORT_SHARE), params,
                new Response.Listener<ResultPair>() {

                    @Override
                    public void onResponse(ResultPair pair) {
                        String status = pair.getStatus();
                        String json = pair.getMessage();

                        EventBus.getDefault().post(
                                new MainEvent(60005, status,
                                        json));
                    }
                }));
        return false;
    }

    /**
     * Online, sends the toAddArray parameters, saves the returned report through safeSave and
     * posts 40002 keyed by the device id string with the parsed report. That report is null if the
     * request failed or parsing returned null. Offline with device id 0, only a toast is shown and
     * no event is posted. With any other device id, a toast is shown and a SUCCESS event carries a
     * placeholder Rpt whose only set field is an id from nextTempReportId.
     */
    public static boolean addReport(final DataRpt dataRpt) {
        if (Settings.isTestMode) {
            return true;
        } else if (NetUtils.isNetworkUnavailable()) {
            if (dataRpt.getDeviceid() == 0){
                SMsg.showToast("当前网络状况不佳\n请选择设备列表中的设备记录");
            }else {
                SMsg.showToast("数据将保存在手机\n下次连接网络时上传");
                // For example, if the stored item has reportid -1, the placeholder gets -2.
                long id = nextTempReportId();
                Rpt report = new Rpt();
                report.setId(id);
                EventBus.getDefault().post(
                        new MainEvent(BusUtils.concatToString(dataRpt.getDeviceid()),
                                40002, "SUCCESS", "添加成功", report));
            }
            return false;
        }
        List<ParamPair> params = dataRpt.toAddArray();
        VolleyUtils.addRequest(new JPost(buildUrl(PATH_REPORT_ADD), params,
                new Response.Listener<ResultPair>() {

                    @Override
                    public void onResponse(ResultPair pair) {
                        String status = pair.getStatus();
                        String json = pair.getMessage();
                        Rpt rpt = null;
                        if (pair.isSuccess()) {
                            rpt = JSONUtils.fromJsonWithPattern(json, Rpt.class, "yyyy-MM-dd");
                            if (rpt != null) {
                                new RptDao().safeSave(rpt);
                            }
                        }
                        EventBus.getDefault().post(
                                new MainEvent(BusUtils.concatToString(dataRpt.getDeviceid()),
                                        40002, status, json, rpt));
                    }

                }));
        return false;
    }

    /**
     * Works like addReport but sends the toArray parameters and posts under the caller's
     * eventCode. Offline, it posts a FAIL event with the no_net text and an empty Rpt when
     * eventCode is 40007; for any other code it only shows the no_net toast. On success, locally
     * kept DataRpt rows with this reportid are removed before the server's copy is saved.
     */
    public static boolean addReportWithEvent(final DataRpt dataRpt,final int eventCode) {
        if (Settings.isTestMode) {
            return true;
        } else if (NetUtils.isNetworkUnavailable()) {
            if (eventCode == 40007) {
                EventBus.getDefault().post(
                        new MainEvent(BusUtils.concatToString(dataRpt.getDeviceid()),
                                eventCode, "FAIL", VCare.get().getResources().getString(R.string.no_net), new Rpt()));
            }else{
                SMsg.showToastRes(R.string.no_net);
            }
            return false;
        }
        List<ParamPair> params = dataRpt.toArray();
        VolleyUtils.addRequest(new JPost(buildUrl(PATH_REPORT_ADD), params,
                new Response.Listener<ResultPair>() {

                    @Override
                    public void onResponse(ResultPair pair) {
                        String status = pair.getStatus();
                        String json = pair.getMessage();
                        Rpt rpt = null;
                        if (pair.isSuccess()) {
                            // A failed delete is only logged, so parsing, saving and the event
                            // still go ahead.
                            try {
                                new DataRptDao().deleteByAttr("reportid",dataRpt.getReportid());
                            } catch (Throwable throwable) {
                                LogUtils.e(throwable);
                            }
                            rpt = JSONUtils.fromJsonWithPattern(json, Rpt.class, "yyyy-MM-dd");
                            if (rpt != null) {
                                new RptDao().safeSave(rpt);
                            }
                        }
                        EventBus.getDefault().post(
                                new MainEvent(BusUtils.concatToString(dataRpt.getDeviceid()),
                                        eventCode, status, json, rpt));
                    }

                }));
        return false;
    }

    /**
     * Follows the same flow as addReportWithEvent, including the offline handling and the removal
     * of local DataRpt rows on success, but posts to the edit endpoint.
     */
    public static boolean editReportWithEvent(final DataRpt dataRpt,final int eventCode) {
        if (Settings.isTestMode) {
            return true;
        } else if (NetUtils.isNetworkUnavailable()) {
            if (eventCode == 40007) {
                EventBus.getDefault().post(
                        new MainEvent(BusUtils.concatToString(dataRpt.getDeviceid()),
                                eventCode, "FAIL", VCare.get().getResources().getString(R.string.no_net), new Rpt()));
            }else{
                SMsg.showToastRes(R.string.no_net);
            }
            return false;
        }
        List<ParamPair> params = dataRpt.toArray();
        VolleyUtils.addRequest(new JPost(buildUrl(PATH_REPORT_EDIT), params,
                new Response.Listener<ResultPair>() {

                    @Override
                    public void onResponse(ResultPair pair) {
                        String status = pair.getStatus();
                        String json = pair.getMessage();
                        Rpt rpt = null;
                        if (pair.isSuccess()) {
                            try {
                                new DataRptDao().deleteByAttr("reportid",dataRpt.getReportid());
                            } catch (Throwable throwable) {
                                LogUtils.e(throwable);
                            }
                            rpt = JSONUtils.fromJsonWithPattern(json, Rpt.class, "yyyy-MM-dd");
                            if (rpt != null) {
                                new RptDao().safeSave(rpt);
                            }
                        }
                        EventBus.getDefault().post(
                                new MainEvent(BusUtils.concatToString(dataRpt.getDeviceid()),
                                        eventCode, status, json, rpt));
                    }

                }));
        return false;
    }

    // Id for a locally kept report: one below the id of the stored one, or -1 if none is stored
    private static long nextTempReportId() {
        DataRpt tempReport = new DataRptDao().queryOneA();
        return tempReport == null ? -1 : tempReport.getReportid() - 1;
    }

    private static void clearReports(int type) {
        new RptDao().deleteAll();
    }

    /**
     * Sends ids as one reportids string, where deleteReport sends a single reportid, and posts the
     * same 40004 event. There is no test-mode shortcut, so this method reaches the network even in
     * test mode.
     */
    public static boolean deleteReports(final String ids){
        if (isNoNetwork()) {
            return false;
        }
        List<ParamPair> params = new ArrayList<>();
        params.add(new ParamPair("reportids", ids));
        VolleyUtils.addRequest(new JPost(buildUrl(PATH_REPORT_DELETE), params,
                new Response.Listener<ResultPair>() {

                    @Override
                    public void onResponse(ResultPair pair) {
                        String status = pair.getStatus();
                        String json = pair.getMessage();

                        EventBus.getDefault().post(
                                new MainEvent(40004, status, json));
                    }
                }));
        return false;
    }

    /**
     * Reads only the local tip table, which loadTips fills; no request is made.
     */
    public static List queryTipsByType(long type){
        return new TipDao().queryByAttr("type",type);
    }
}
