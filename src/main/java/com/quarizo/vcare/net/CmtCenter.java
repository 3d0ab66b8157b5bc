/*
 * Fetches report comments from the backend, posts new comments, and reads comments already stored
 * in the local database. Both network methods follow one pattern. In test mode they skip all work.
 * When offline they show a toast and stop. Otherwise they queue a Volley request whose listener
 * posts a MainEvent on the default EventBus. Callers learn the server's answer from that event,
 * not from the return value. Fetched comment pages are saved before the event is posted, so
 * subscribers can read them back with queryComments.
 */
package com.quarizo.vcare.net;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.DbUtils;
import com.quarizo.vcare.datastore.data.CmtDao;
import com.quarizo.vcare.datastore.table.Cmt;
import com.quarizo.vcare.datastore.table.Rpt;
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

public class CmtCenter extends DataCenter {

    public final static int PAGE_SIZE = 5;

    public final static String ADD_COMMENT_PATH      = "/report/addcomment";
    public final static String GET_COMMENT_LIST_PATH = "/report/getcommentlist";

    /**
     * Reads only the local store, matching the "reportid" column against the report's id, so it
     * returns whatever loadComments last saved.
     */
    public static List queryComments(Rpt report) {
        CmtDao cmtDao = new CmtDao();
        return cmtDao.queryByAttr("reportid", report.getId());
    }

    /**
     * Returns true in test mode and false both when offline and after queuing the request, so the
     * return value cannot tell a queued request from a skipped one.
     */
    public static boolean loadComments(final long reportid, int page) {
        if (Settings.isTestMode) {
            return true;
        }

        if (isNoNetwork()) {
            return false;
        }

        List<ParamPair> params = new ArrayList();
        params.add(new ParamPair("reportid", reportid));
        params.add(new ParamPair("page", page));
        params.add(new ParamPair("pagesize", PAGE_SIZE));
        VolleyUtils.addRequest(new JGet(buildUrl(GET_COMMENT_LIST_PATH), params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object object) {
                        handleCommentList((ResultPair) object);
                    }

                    private void handleCommentList(ResultPair result) {
                        String status = result.getStatus();
                        String message = result.getMessage();
                        if (result.isSuccess()) {
                            List<Cmt> cmts = (List<Cmt>) JSONUtils.fromJsonList(
                                    message, new TypeToken<List<Cmt>>() { }.getType());
                            // Saving happens before the event below is posted, so a subscriber
                            // reacting to it finds the new page already stored.
                            DbUtils.saveOrUpdateBatch(new CmtDao(), cmts);
                        }
                        // Posted on every response, success or not, so listeners must check the
                        // status themselves.
                        EventBus.getDefault().post(new MainEvent(70001, status, message));
                    }
                }));
        return false;
    }

    public static boolean addComment(long reportid, String content, int type) {
        if (Settings.isTestMode) {
            return true;
        }

        if (isNoNetwork()) {
            return false;
        }

        List<ParamPair> params = new ArrayList();
        params.add(new ParamPair("reportid", reportid));
        params.add(new ParamPair("content", content));
        params.add(new ParamPair("type", type));
        VolleyUtils.addRequest(new JPost(buildUrl(ADD_COMMENT_PATH), params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object object) {
                        handleCommentList((ResultPair) object);
                    }

                    private void handleCommentList(ResultPair result) {
                        String status = result.getStatus();
                        String message = result.getMessage();
                        if (result.isSuccess()) { }
                        EventBus.getDefault().post(new MainEvent(70002, status, message));
                    }
                }));
        return false;
    }

}
