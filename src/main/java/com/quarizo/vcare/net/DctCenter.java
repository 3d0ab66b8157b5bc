/*
 * Loads the doctor list from the backend into the local database and sends requests that link a
 * report to a doctor. Each network call skips its work in test mode and stops with a toast when
 * offline. Otherwise it queues a Volley request whose listener reports the outcome as a MainEvent
 * on the default EventBus. getAllDoctors reads back whatever loadDoctors has stored.
 */
package com.quarizo.vcare.net;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.DbUtils;
import com.quarizo.vcare.datastore.data.DctDao;
import com.quarizo.vcare.datastore.table.Dct;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.net.pair.ParamPair;
import com.quarizo.vcare.net.pair.ResultPair;
import com.quarizo.vcare.net.request.JGet;
import com.quarizo.vcare.net.request.JPost;
import com.quarizo.vcare.net.util.JSONUtils;
import com.quarizo.vcare.util.VolleyUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DctCenter extends DataCenter {

    public final static int PAGE_SIZE = 5;

    public final static String GET_DOCTOR_LIST_PATH = "/doctor/getlist";
    public final static String ADD_REQUEST_PATH     = "/request/add";

    /**
     * Requests the given page with a fixed page size of 5. The parsed doctors are saved or updated
     * in one batch before the event is posted. The method returns false after queuing, so
     * completion is signalled only by the event.
     */
    public static boolean loadDoctors(int page) {
        if (Settings.isTestMode) {
            return true;
        }

        if (isNoNetwork()) {
            return false;
        }

        List<ParamPair> params = new ArrayList();
        params.add(new ParamPair("page", page));
        params.add(new ParamPair("pagesize", PAGE_SIZE));
        VolleyUtils.addRequest(new JGet(buildUrl(GET_DOCTOR_LIST_PATH), params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object object) {
                        handleDoctorList((ResultPair) object);
                    }

                    private void handleDoctorList(ResultPair result) {
                        String status = result.getStatus();
                        String message = result.getMessage();
                        if (result.isSuccess()) {
                            List<Dct> dcts = (List<Dct>) JSONUtils.fromJsonList(message,
                                    new TypeToken<List<Dct>>() { }.getType());
                            DbUtils.saveOrUpdateBatch(new DctDao(), dcts);
                        }
                        // Posted with code 11002 whatever the status, carrying the raw status and
                        // message so subscribers can tell success from failure.
                        EventBus.getDefault().post(new MainEvent(11002, status, message));
                    }
                }));
        return false;
    }

    /**
     * Sends the report id, doctor id and free-text memo as a POST. The outcome arrives only as an
     * event with code 11001.
     */
    public static boolean addRequest(long reportid, long doctorid, String memo) {
        if (Settings.isTestMode) {
            return true;
        }

        if (isNoNetwork()) {
            return false;
        }

        List<ParamPair> params = new ArrayList();
        params.add(new ParamPair("reportid", reportid));
        params.add(new ParamPair("doctorid", doctorid));
        params.add(new ParamPair("memo", memo));
        VolleyUtils.addRequest(new JPost(buildUrl(ADD_REQUEST_PATH), params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object object) {
                        handleDoctorList((ResultPair) object);
                    }

                    private void handleDoctorList(ResultPair result) {
                        String status = result.getStatus();
                        String message = result.getMessage();
                        if (result.isSuccess()) { }
                        EventBus.getDefault().post(new MainEvent(11001, status, message));
                    }
                }));
        return false;
    }

    /**
     * In test mode returns an empty list without touching the database. Otherwise it returns every
     * stored doctor, with no paging.
     */
    public static List getAllDoctors() {
        if (Settings.isTestMode) {
            return new ArrayList();
        }
        return new DctDao().queryAll();
    }

}
