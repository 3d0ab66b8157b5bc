/*
 * Bridges the profile and report screens to the server: each public network method builds form
 * parameters, queues a Volley GET or POST, and returns at once. The server's reply arrives later
 * in a listener that may write the parsed data to the local database and then posts a MainEvent on
 * the default EventBus. Callers read the outcome from that event's code, status and message, not
 * from the return value. The query methods read straight from the local tables, so a screen
 * usually calls a load or fetch method and re-queries after the event arrives.
 */
package com.quarizo.vcare.net;

import android.os.Bundle;

import com.android.volley.Response;
import com.apkfuns.logutils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.DbUtils;
import com.quarizo.vcare.datastore.data.PrfPDao;
import com.quarizo.vcare.datastore.data.ProfileDao;
import com.quarizo.vcare.datastore.data.RptDao;
import com.quarizo.vcare.datastore.entity.Sharer;
import com.quarizo.vcare.datastore.table.Prf;
import com.quarizo.vcare.datastore.table.PrfP;
import com.quarizo.vcare.datastore.table.Rpt;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.net.pair.ParamPair;
import com.quarizo.vcare.net.pair.ResultPair;
import com.quarizo.vcare.net.request.JGet;
import com.quarizo.vcare.net.request.JPost;
import com.quarizo.vcare.net.util.GsonUtils;
import com.quarizo.vcare.net.util.JSONUtils;
import com.quarizo.vcare.util.DumUtils;
import com.quarizo.vcare.util.VolleyUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PrfCenter extends DataCenter {

	public static final int DEFAULT_PAGE_SIZE = 50;
	public static final String URL_GET_LIST = "/profile/getlist";
	public static final String URL_GET = "/profile/get";
	public static final String URL_ADD = "/profile/add";
	public static final String URL_EDIT = "/profile/edit";
	public static final String URL_DELETE = "/profile/delete";
	public static final String URL_DELETE_MANY = "/profile/delete";
	public static final String URL_SHARE = "/profile/share";
	public static final String URL_CANCEL_SHARE = "/profile/cancelshare";
	public static final String URL_GET_REPORT_LIST = "/profile/getreportlist";

	/**
	 * Reads only the local report table, so it holds whatever the last loadReports calls stored
	 * for this profile id.
	 */
	public static List getReports(long profileId) {
		RptDao dao = new RptDao();
		return dao.queryByAttr("profileid", profileId);
	}

	public static boolean loadProfiles(final int page) {
		return loadProfiles(page, false);
	}

	public static boolean loadReports(int page, long profileId) {
		return loadReports(page, profileId, false);
	}

	/**
	 * Sent as the pagesize parameter on report list requests.
	 */
	private static final int MAX_REPORT_PAGE_SIZE = 50;

	/**
	 * Unlike the other network methods this one has no test-mode shortcut, so it always returns
	 * false. The priority flag is accepted but not read. The page and profile id go back in the
	 * event's Bundle so a listener can match a reply to its request.
	 */
	public static boolean loadReports(final int page, final long profileId, boolean priority) {
		if (isNoNetwork()) {
			return false;
		}
		List<ParamPair> pairs = new ArrayList<ParamPair>();
		pairs.add(new ParamPair("page", page));
		pairs.add(new ParamPair("pagesize", MAX_REPORT_PAGE_SIZE));
		pairs.add(new ParamPair("profileid", profileId));
		JGet v = new JGet(buildUrl(URL_GET_REPORT_LIST), pairs, new Response.Listener<ResultPair>() {
			@Override
			public void onResponse(ResultPair response) {
				String status = response.getStatus();
				final String msg = response.getMessage();

				// A successful first page clears this profile's stored reports before saving, so
				// the table then mirrors the server's list; pages 2, 3 and so on are only added
				// through saveOrUpdateBatch. For example, loading page 1 with 50 reports and then
				// page 2 with 10 leaves 60 rows.
				if (page == 1 && response.isSuccess()) {
					deleteReports(profileId);
				}

				if (response.isSuccess()) {
					Type ttype = new TypeToken<ArrayList<Rpt>>() {
					}.getType();
					// The message is parsed as a JSON array with dates in yyyy-MM-dd form.
					List<Rpt> prfps = JSONUtils.fromJsonListWithPattern(msg, ttype, "yyyy-MM-dd");
					DbUtils.saveOrUpdateBatch(new RptDao(), prfps);
				}
				Bundle data = new Bundle();
				data.putInt("page", page);
				data.putLong("profileid", profileId);
				// The event is posted on failure too, with the server's status and message.
				EventBus.getDefault().post(new MainEvent(60012, status, msg, data));
			}
		});
		VolleyUtils.addRequest(v);
		return false;
	}

	private static void deleteReports(long prfid) {
		RptDao dao = new RptDao();
		dao.deleteByAttr("profileid", prfid);
	}

	/**
	 * Deletion is limited to rows whose appUid matches the signed-in user, so other accounts'
	 * cached profiles remain.
	 */
	private static void deleteAllProfiles() {
		PrfPDao dao = new PrfPDao();
		dao.deleteByAttr("appUid", VCare.get().getUid());
	}

	/**
	 * Sent as the pagesize parameter on profile list requests.
	 */
	private static final int MAX_PAGE_SIZE = 50;

	/**
	 * page start from 1
	 */
	public static boolean loadProfiles(final int page, boolean priority) {
		// In test mode no request is sent and true is returned; in every other case the method
		// returns false, whether or not a request was queued.
		if (Settings.isTestMode) {
			return true;
		}
		if (isNoNetwork()) {
			return false;
		}
		List<ParamPair> pairs = new ArrayList<ParamPair>();
		pairs.add(new ParamPair("page", page));
		pairs.add(new ParamPair("pagesize", MAX_PAGE_SIZE));
		JGet v = new JGet(buildUrl(URL_GET_LIST), pairs, new Response.Listener<ResultPair>() {
			@Override
			public void onResponse(ResultPair response) {
				String status = response.getStatus();
				final String msg = response.getMessage();

				// As with reports, only a successful page 1 wipes the user's cached profiles
				// first; later pages add to them.
				if (page == 1 && response.isSuccess()) {
					deleteAllProfiles();
				}

				if (response.isSuccess()) {
					// The array is parsed into PrfP objects, then handled as Prf for the default
					// search and stored through PrfPDao.
					Type ttype = new TypeToken<ArrayList<PrfP>>() {
					}.getType();
					List<Prf> prfps = JSONUtils.fromJsonListWithPattern(msg, ttype, "yyyy-MM-dd");
					LogUtils.e(prfps);
					// The first profile in this page flagged as default becomes the app-wide
					// current profile; if the page has none, the current one is left as it was.
					for (Prf p : prfps) {
						if (p.isdefault()) {
							VCare.get().mPrf = p;
							break;
						}

					}
					DbUtils.saveOrUpdateBatch(new PrfPDao(), prfps);
				}
				EventBus.getDefault().post(new MainEvent(60001, status, msg));
			}
		});
		VolleyUtils.addRequest(v);
		return false;
	}

	public static boolean addProfile(Prf prf) {
		if (Settings.isTestMode) {
			return true;
		}
		if (isNoNetwork()) {
			return false;
		}
		// The profile supplies its own parameter list through toArray.
		List<ParamPair> pairs = prf.toArray();
		JPost v = new JPost(buildUrl(URL_ADD), pairs, new Response.Listener<ResultPair>() {
			@Override
			public void onResponse(ResultPair response) {
				String status = response.getStatus();
				final String msg = response.getMessage();
				// The reply is stored only when it parses to a profile; event 60002 is posted
				// either way.
				if (response.isSuccess()) {
					Prf prfps = JSONUtils.fromJsonWithPattern(msg, Prf.class, "yyyy-MM-dd");
					if (prfps != null) {
						ProfileDao dao = new ProfileDao();
						dao.safeSave(prfps);
					}
				}
				EventBus.getDefault().post(new MainEvent(60002, status, msg));
			}
		});
		VolleyUtils.addRequest(v);
		return false;
	}

	public static boolean editProfile(Prf prf) {
		if (Settings.isTestMode) {
			return true;
		}
		if (isNoNetwork()) {
			return false;
		}
		List<ParamPair> pairs = prf.toArray();
		JPost v = new JPost(buildUrl(URL_EDIT), pairs, new Response.Listener<ResultPair>() {
			@Override
			public void onResponse(ResultPair response) {
				String status = response.getStatus();
				final String msg = response.getMessage();
				// Stays null when the request fails or the reply does not parse, and is then
				// attached to event 60003 as null.
				Prf prfps = null;
				if (response.isSuccess()) {
					prfps = JSONUtils.fromJsonWithPattern(msg, Prf.class, "yyyy-MM-dd");
					if (prfps != null) {
						ProfileDao dao = new ProfileDao();
						dao.safeSave(prfps);
					}
				}

				EventBus.getDefault().post(new MainEvent(60003, status, msg, prfps));
			}
		});
		VolleyUtils.addRequest(v);
		return false;
	}

	public static boolean deleteProfile(long prfid) {
		if (Settings.isTestMode) {
			return true;
		}
		if (isNoNetwork()) {
			return false;
		}
		List<ParamPair> pairs = new ArrayList<ParamPair>();
		pairs.add(new ParamPair("profileid", prfid));
		JPost v = new JPost(buildUrl(URL_DELETE), pairs, new Response.Listener<ResultPair>() {
			@Override
			public void onResponse(ResultPair response) {
				String status = response.getStatus();
				final String msg = response.getMessage();
				EventBus.getDefault().post(new MainEvent(60006, status, msg));
			}
		});
		VolleyUtils.addRequest(v);
		return false;
	}

	/**
	 * The caller picks the event code, so one request path can serve several screens that tell
	 * their replies apart by code.
	 */
	public static boolean fetchProfile(final Prf profile, final int eventCode) {
		if (Settings.isTestMode) {
			return true;
		}
		if (isNoNetwork()) {
			return false;
		}
		List<ParamPair> pairs = new ArrayList<ParamPair>();
		pairs.add(new ParamPair("profileid", profile.getId()));
		JGet v = new JGet(buildUrl(URL_GET), pairs, new Response.Listener<ResultPair>() {
			@Override
			public void onResponse(ResultPair response) {
				String status = response.getStatus();
				final String msg = response.getMessage();
				Prf prfps = null;
				if (response.isSuccess()) {
					prfps = JSONUtils.fromJsonWithPattern(msg, Prf.class, "yyyy-MM-dd");
					if (prfps != null) {
						Type ttype = new TypeToken<ArrayList<Sharer>>() {
						}.getType();
						// The parsed share list is also serialised to a JSON string in dbSharelist
						// so it can be kept in a database column.
						prfps.setDbSharelist(GsonUtils.buildDefaultGson().toJson(prfps.getSharelist(), ttype));
						// shareby and shareto are copied from the profile passed in rather than
						// taken from the reply, so the saved row keeps the caller's values.
						prfps.setShareby(profile.getShareby());
						prfps.setShareto(profile.getShareto());
						ProfileDao dao = new ProfileDao();
						dao.safeSave(prfps);
					}
				}

				EventBus.getDefault().post(new MainEvent(eventCode, status, msg, prfps));
			}
		});
		VolleyUtils.addRequest(v);
		return false;
	}

	/**
	 * Works like fetchProfile but always posts event 60008 and logs the share list JSON before
	 * saving.
	 */
	public static boolean fetchProfileDetail(final Prf profile) {
		if (Settings.isTestMode) {
			return true;
		}
		if (isNoNetwork()) {
			return false;
		}
		final long prfid = profile.getId();
		List<ParamPair> pairs = new ArrayList<ParamPair>();
		pairs.add(new ParamPair("profileid", prfid));
		JGet v = new JGet(buildUrl(URL_GET), pairs, new Response.Listener<ResultPair>() {
			@Override
			public void onResponse(ResultPair response) {
				String status = response.getStatus();
				final String msg = response.getMessage();
				Prf prfps = null;
				if (response.isSuccess()) {
					prfps = JSONUtils.fromJsonWithPattern(msg, Prf.class, "yyyy-MM-dd");
					if (prfps != null) {
						Type ttype = new TypeToken<ArrayList<Sharer>>() {
						}.getType();
						LogUtils.e(GsonUtils.buildDefaultGson().toJson(prfps.getSharelist(), ttype));
						prfps.setDbSharelist(GsonUtils.buildDefaultGson().toJson(prfps.getSharelist(), ttype));
						prfps.setShareby(profile.getShareby());
						prfps.setShareto(profile.getShareto());
						ProfileDao dao = new ProfileDao();
						dao.safeSave(prfps);
					}
				}

				EventBus.getDefault().post(new MainEvent(60008, status, msg, prfps));
			}
		});
		VolleyUtils.addRequest(v);
		return false;
	}

	/**
	 * Takes a single string under the profileids parameter and posts event 60013; the long
	 * overload sends profileid and posts 60006 instead.
	 */
	public static boolean deleteProfile(String prfid) {
		if (Settings.isTestMode) {
			return true;
		}
		if (isNoNetwork()) {
			return false;
		}
		List<ParamPair> pairs = new ArrayList<ParamPair>();
		pairs.add(new ParamPair("profileids", prfid));
		JPost v = new JPost(buildUrl(URL_DELETE_MANY), pairs, new Response.Listener<ResultPair>() {
			@Override
			public void onResponse(ResultPair response) {
				String status = response.getStatus();
				final String msg = response.getMessage();
				EventBus.getDefault().post(new MainEvent(60013, status, msg));
			}
		});
		VolleyUtils.addRequest(v);
		return false;
	}

	/**
	 * Posts event 60004; the three-argument form posts 60005 instead, and only when asked.
	 */
	public static boolean shareProfile(long prfid, String mobile) {
		if (Settings.isTestMode) {
			return true;
		}
		if (isNoNetwork()) {
			return false;
		}
		List<ParamPair> pairs = new ArrayList<ParamPair>();
		pairs.add(new ParamPair("profileid", prfid));
		pairs.add(new ParamPair("mobile", mobile));
		JPost v = new JPost(buildUrl(URL_SHARE), pairs, new Response.Listener<ResultPair>() {
			@Override
			public void onResponse(ResultPair response) {
				String status = response.getStatus();
				final String msg = response.getMessage();
				EventBus.getDefault().post(new MainEvent(60004, status, msg));
			}
		});
		VolleyUtils.addRequest(v);
		return false;
	}

	/**
	 * Always requests the 60005 event by passing true.
	 */
	public static boolean shareProfile2(final long prfid, String mobile) {
		return shareProfile(prfid, mobile, true);
	}

	public static boolean shareProfile(final long prfid, String mobile, final boolean need2BusResult) {
		if (Settings.isTestMode) {
			return true;
		}
		if (isNoNetwork()) {
			return false;
		}
		List<ParamPair> pairs = new ArrayList<ParamPair>();
		pairs.add(new ParamPair("profileid", prfid));
		pairs.add(new ParamPair("mobile", mobile));
		JPost v = new JPost(buildUrl(URL_SHARE), pairs, new Response.Listener<ResultPair>() {
			@Override
			public void onResponse(ResultPair response) {
				String status = response.getStatus();
				final String msg = response.getMessage();
				// When need2BusResult is false the reply is dropped and no event is posted.
				if (need2BusResult) {
					EventBus.getDefault().post(new MainEvent(60005, status, msg));
				}
			}
		});
		VolleyUtils.addRequest(v);
		return false;
	}

	/**
	 * Passes false, so the reply comes back as event 60009.
	 */
	public static boolean cancelShare(long shareid) {
		return cancelShare(shareid, false);
	}

	public static boolean cancelShare(final long shareid, final boolean need2BusResult) {
		if (Settings.isTestMode) {
			return true;
		}
		if (isNoNetwork()) {
			return false;
		}
		List<ParamPair> pairs = new ArrayList<ParamPair>();
		pairs.add(new ParamPair("shareid", shareid));
		JPost v = new JPost(buildUrl(URL_CANCEL_SHARE), pairs, new Response.Listener<ResultPair>() {
			@Override
			public void onResponse(ResultPair response) {
				String status = response.getStatus();
				final String msg = response.getMessage();
				// 60010 is chosen when need2BusResult is true and 60009 otherwise, so both callers
				// get a reply and only the code differs.
				EventBus.getDefault().post(
						new MainEvent(need2BusResult ? 60010
								: 60009, status, msg));
			}
		});
		VolleyUtils.addRequest(v);
		return false;
	}

	/**
	 * Test mode returns the shared dummy list; otherwise only the signed-in user's cached profiles
	 * are returned.
	 */
	public static List getProfiles() {
		if (Settings.isTestMode) {
			return DumUtils.profiles;
		}
		PrfPDao dao = new PrfPDao();
		List<PrfP> prfps = dao.queryByAttr("appUid", VCare.get().getUid());
		return prfps;
	}

	/**
	 * Test mode returns the same dummy list as getProfiles.
	 */
	public static List getSharedProfiles() {
		if (Settings.isTestMode) {
			return DumUtils.profiles;
		}
		PrfPDao dao = new PrfPDao();
		List<PrfP> prfps = dao.queryByAttrPrf("shareby", "");
		return prfps;
	}

	/**
	 * Reads the default flag from the local table, which may differ from the app-wide current
	 * profile that loadProfiles sets.
	 */
	public static Prf getDefaultProfile() {
		PrfPDao dao = new PrfPDao();
		return dao.queryOneByAttr("isdefault", true);
	}

	/**
	 * Always reports true.
	 */
	public static boolean isAvailable() {
		return true;
	}

}
