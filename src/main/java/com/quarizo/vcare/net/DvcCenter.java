/*
 * Wraps the device, report and product endpoints of the server, together with the local tables
 * that cache their replies. Each network method runs a connectivity check, queues a Volley GET or
 * POST built from ParamPair lists, and returns at once. The reply is handled later in a listener
 * that reads the ResultPair, writes to the DAOs and posts a MainEvent with a numeric code from
 * 80001 to 80009. Paged loads clear their table when page 1 succeeds, so a run that starts at page
 * 1 rebuilds that table. Return values mostly reflect test mode or whether nothing was sent; the
 * server's answer arrives only through the events.
 */
package com.quarizo.vcare.net;

import android.os.Bundle;

import com.android.volley.Response;
import com.apkfuns.logutils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.BusUtils;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.constant.DataConsts;
import com.quarizo.vcare.datastore.DbUtils;
import com.quarizo.vcare.datastore.data.DvcDao;
import com.quarizo.vcare.datastore.data.DvcPDao;
import com.quarizo.vcare.datastore.data.ProductDao;
import com.quarizo.vcare.datastore.data.RptDao;
import com.quarizo.vcare.datastore.entity.Sharer;
import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.datastore.table.DvcP;
import com.quarizo.vcare.datastore.table.Product;
import com.quarizo.vcare.datastore.table.Rpt;
import com.quarizo.vcare.mng.Caches;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.net.pair.ParamPair;
import com.quarizo.vcare.net.pair.ResultPair;
import com.quarizo.vcare.net.request.JGet;
import com.quarizo.vcare.net.request.JPost;
import com.quarizo.vcare.net.util.GsonUtils;
import com.quarizo.vcare.net.util.JSONUtils;
import com.quarizo.vcare.net.util.NetUtils;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.ui.ble.ParseUtils;
import com.quarizo.vcare.util.DumUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.util.VolleyUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members and no instance state; buildUrl and isNoNetwork are called unqualified
 * and come from DataCenter.
 */
public class DvcCenter extends DataCenter {
	public static final int PAGE_SIZE = 50;
	/**
	 * Page numbering starts at 1, and a successful reply for this page is the signal to wipe the
	 * matching local table before saving.
	 */
	public static final int FIRST_PAGE = 1;
	/** device paths */
	public static final String PATH_GET_LIST = "/device/getlist";
	public static final String PATH_GET_PRODUCT_LIST = "/device/getproductlist";
	public static final String PATH_GET = "/device/get";
	public static final String PATH_ADD = "/device/add";
	public static final String PATH_SHARE = "/device/share";
	public static final String PATH_CANCEL_SHARE = "/device/cancelshare";
	public static final String PATH_DELETE = "/device/delete";
	public static final String PATH_GET_REPORT_LIST = "/device/getreportlist";

	/**
	 * Every paged request sends this value as pagesize.
	 */
	private static final int DEFAULT_PAGE_SIZE = 50;

	/**
	 * Reads the cached DvcP row whose id column matches; no request is made.
	 */
	public static Dvc findDeviceById(long deviceid) {
		return new DvcPDao().queryOneByAttr("id", deviceid);
	}

	/**
	 * Posts 80009 with R.string.no_net when offline. Otherwise asks for that page of products,
	 * whose reply ProductPageListener stores and posts as 80009.
	 */
	public static boolean loadProducts(int page) {
		// Offline, the result is whatever post() returns; once the request is queued the result is
		// true. The page goes into the listener so the reply knows whether it is the first page.
		boolean offline = NetUtils.isNetworkUnavailable();
		if (offline) {
			return new MainEvent(80009, "FAIL",
				R.string.no_net).post();
		} else {
			List<ParamPair> urlparams = new ArrayList<ParamPair>();
			urlparams.add(new ParamPair("page", page));
			urlparams.add(new ParamPair("pagesize", DEFAULT_PAGE_SIZE));
			VolleyUtils.addRequest(new JGet(buildUrl(PATH_GET_PRODUCT_LIST), urlparams, new ProductPageListener(page)));
			return true;
		}
	}

	public static boolean loadReports(int page, long deviceid) {
		// Calls loadReportPage with loadMore set to false.
		return loadReportPage(page, deviceid, false);
	}

	public static boolean loadReportPage(final int page,
		final long deviceid,
		final boolean loadMore) {
		// A deviceid of 0 is treated as no device, and nothing is sent.
		boolean shouldBack = NetUtils.isNetworkUnavailable() || deviceid == 0;
		if (shouldBack) { return false; }
		List<ParamPair> urlparams = new ArrayList<ParamPair>();
		urlparams.add(new ParamPair("page", page));
		urlparams.add(new ParamPair("pagesize", DEFAULT_PAGE_SIZE));
		urlparams.add(new ParamPair("deviceid", deviceid));
		VolleyUtils.addRequest(new JGet(buildUrl(PATH_GET_REPORT_LIST),
			urlparams, new Response.Listener() {
				@Override
				public void onResponse(Object response) {
					// This listener runs when the reply arrives, and the 80008 event is posted
					// whether or not the reply succeeded.
					ResultPair result = (ResultPair) response;
					String status = result.getStatus();
					String content = result.getMessage();
					// Stored reports for this device are dropped on a successful first page.
					if (page == FIRST_PAGE && result.isSuccess()) {
						deleteReports(deviceid);// clear old if page first
					}
					if (result.isSuccess()) {
						List<Rpt> reports = JSONUtils
							.fromJsonListWithPattern(content,
								new TypeToken<ArrayList<Rpt>>() {
								}.getType(), "yyyy-MM-dd");
						DbUtils.saveOrUpdateBatch(new RptDao(), reports);
					}
					// The Bundle carries page and deviceid so a receiver can tell which device and
					// page this event answers.
					Bundle bdl = new Bundle();
					bdl.putInt("page", page);
					bdl.putLong("deviceid", deviceid);
					EventBus.getDefault().post(
						new MainEvent(80008, status,
							content, bdl));
				}
			}));
		// The result is false in every case, so callers must wait for the 80008 event.
		return false;
	}

	public static boolean loadDeviceList(final int page, boolean refresh) {
		boolean success = true;
		// The dirty flag is reset before the connectivity check, so it is cleared even when no
		// request goes out.
		Caches.deviceListDirty = false;
		if (!Settings.isTestMode && !NetUtils.isNetworkUnavailable()) {
			List<ParamPair> urlparams = new ArrayList<ParamPair>();
			urlparams.add(new ParamPair("page", page));
			urlparams.add(new ParamPair("pagesize", DEFAULT_PAGE_SIZE));
			VolleyUtils.addRequest(new JGet(buildUrl(PATH_GET_LIST),
				urlparams, new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						ResultPair result = (ResultPair) response;
						String status = result.getStatus();
						String content = result.getMessage();
						// A successful first page replaces the whole device table.
						if (page == FIRST_PAGE && result.isSuccess()) clearDevices();
						if (result.isSuccess()) {
							List<DvcP> list = JSONUtils.fromJsonListWithPattern(content,
								new TypeToken<ArrayList<DvcP>>() {
								}.getType(), "yyyy-MM-dd");
							DbUtils.saveOrUpdateBatch(new DvcPDao(), list);
						}
						// 80002 is posted on failure too, carrying the server status and message.
						EventBus.getDefault().post(
							new MainEvent(80002, status,
								content));
					}
				}));
			// The result is true only when nothing was sent (test mode or offline) and false once
			// a request is queued.
			success = false;
		}
		return success;
	}

	public static boolean shareDevice(final long deviceid, String mobile) {
		boolean success = false;
		// In test mode nothing is sent and the result is true; otherwise it stays false even after
		// queuing.
		if (Settings.isTestMode) {
			success = true;
		} else if (!isNoNetwork()) {
			List<ParamPair> urlparams = new ArrayList<ParamPair>();
			urlparams.add(new ParamPair("deviceid", deviceid));
			urlparams.add(new ParamPair("mobile", mobile));
			VolleyUtils.addRequest(new JPost(buildUrl(PATH_SHARE), urlparams,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						ResultPair result = (ResultPair) response;
						String status = result.getStatus();
						String content = result.getMessage();
						if (result.isSuccess()) {}
						// The tag is the deviceid turned into a string, so listeners can filter
						// the 80004 events for one device.
						EventBus.getDefault().post(
							new MainEvent(BusUtils.concatToString(deviceid),
								80004, status, content));
					}
				}));
		}
		return success;
	}

	public static boolean refreshDevice(final Dvc device) {
		boolean success = false;
		if (Settings.isTestMode) {
			success = true;
		} else if (!NetUtils.isNetworkUnavailable() && device.getId() != 0) {
			List<ParamPair> urlparams = new ArrayList<ParamPair>();
			urlparams.add(new ParamPair("deviceid", device.getId()));
			VolleyUtils.addRequest(new JGet(buildUrl(PATH_GET), urlparams,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						ResultPair result = (ResultPair) response;
						String status = result.getStatus();
						String content = result.getMessage();
						Dvc updatedDevice = null;
						if (result.isSuccess()) {
							Type listType = new TypeToken<ArrayList<Sharer>>() {}
								.getType();
							// The sharelist of the reply is turned back into JSON with the default
							// Gson and stored through setDbShareList, which keeps the list as a
							// single string value on the saved row.
							updatedDevice = JSONUtils.fromJsonWithPattern(content,
								Dvc.class, "yyyy-MM-dd");
							updatedDevice.setDbShareList(GsonUtils
								.buildDefaultGson()
								.toJson(updatedDevice.getSharelist(), listType));
							// keep the locally known owner, sharing and bluetooth fields
							updatedDevice.setCreator(device.getCreator());
							updatedDevice.setCreatorname(device.getCreatorname());
							updatedDevice.setSharedby(device.getSharedby());
							updatedDevice.setShareto(device.getShareto());
							updatedDevice.setBtaddress(device.getBtaddress());
							if (updatedDevice != null) {
								new DvcDao().safeSave(updatedDevice);
							}
						}
						// The event is tagged with the bluetooth address of the device passed in;
						// updatedDevice is null when the reply failed.
						EventBus.getDefault().post(
							new MainEvent(BusUtils.concatToString(device == null
								? ""
								: device.getBtaddress()), 80005,
								status, content, updatedDevice));
					}
				}));
		}
		return success;
	}

	public static boolean addDevice(String sn, int type, String name, final String btaddr) {
		// Offline, only a toast is shown; in every case the result is false and the outcome comes
		// through the 80001 event.
		if (NetUtils.isNetworkUnavailable()) {
			SMsg.showToast("\u5f53\u524d\u7f51\u7edc\u72b6\u51b5\u4e0d\u4f73\n\u8bf7\u9009\u62e9\u8bbe\u5907\u5217\u8868\u4e2d\u7684\u8bbe\u5907\u8bb0\u5f55");
		} else {
			List<ParamPair> urlparams = new ArrayList<ParamPair>();
			// Any type other than 2 is sent as 1. For example, 0 or 3 both become 1 before
			// getMetricIndexType maps them.
			int finalType = type != 2 ? 1 : 2;
			urlparams.add(new ParamPair("type", ParseUtils.getMetricIndexType(finalType)));
			urlparams.add(new ParamPair("sn", sn));
			DataConsts.extractSuffix(sn);
			urlparams.add(new ParamPair("name", name));
			urlparams.add(new ParamPair("btaddress", btaddr));
			VolleyUtils.addRequest(new JPost(buildUrl(PATH_ADD), urlparams,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						ResultPair result = (ResultPair) response;
						String status = result.getStatus();
						String content = result.getMessage();
						Dvc device = null;
						if (result.isSuccess()) {
							device = JSONUtils.fromJson(content, Dvc.class);
							Type listType = new TypeToken<ArrayList<Sharer>>() {}
								.getType();
							device = JSONUtils.fromJsonWithPattern(content, Dvc.class,
								"yyyy-MM-dd");
							device.setDbShareList(GsonUtils
								.buildDefaultGson()
								.toJson(device.getSharelist(), listType));
							// The address passed in by the caller is stored on the saved row in
							// place of the one in the reply.
							device.setBtaddress(btaddr);
							if (device != null) {
								new DvcDao().safeSave(device);
							}
						}
						LogUtils.e(content);
						// Tagging the event with btaddr lets the screen that added this address
						// pick out its own 80001 event.
						EventBus.getDefault().post(
							new MainEvent(BusUtils.concatToString(btaddr),
								80001, status, content, device));
					}
				}));
		}
		return false;
	}

	public static boolean cancelShare(final String tag, final long shareid) {
		// Calls cancelShareRecord with deleteRecord false, so the reply is posted as 80006.
		return cancelShareRecord(tag, shareid, false);
	}

	/** cancels a share by its id */
	public static boolean cancelShareRecord(final String tag,
		final long shareid,
		final boolean deleteRecord) {
		// The request is the same either way; deleteRecord only chooses 80007 over 80006. The tag
		// is passed through unchanged, so the caller decides how its reply event is matched.
		boolean success = false;
		if (Settings.isTestMode) {
			success = true;
		} else if (!isNoNetwork()) {
			List<ParamPair> urlparams = new ArrayList<ParamPair>();
			urlparams.add(new ParamPair("shareid", shareid));
			VolleyUtils.addRequest(new JPost(buildUrl(PATH_CANCEL_SHARE),
				urlparams, new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						ResultPair result = (ResultPair) response;
						String status = result.getStatus();
						String content = result.getMessage();
						EventBus.getDefault().post(
							new MainEvent(tag,
								deleteRecord
									? 80007
									: 80006, status, content));
					}
				}));
		}
		return success;
	}

	/**
	 * No local row is removed here; the reply only posts 80003, tagged with the deviceid as a
	 * string.
	 */
	public static boolean deleteDevice(final long deviceid) {
		boolean success = false;
		if (Settings.isTestMode) {
			success = true;
		} else if (!isNoNetwork()) {
			List<ParamPair> urlparams = new ArrayList<ParamPair>();
			urlparams.add(new ParamPair("deviceid", deviceid));
			VolleyUtils.addRequest(new JPost(buildUrl(PATH_DELETE), urlparams,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						ResultPair result = (ResultPair) response;
						final String status = result.getStatus();
						String content = result.getMessage();
						if (result.isSuccess()) {}
						EventBus.getDefault().post(
							new MainEvent(BusUtils.concatToString(deviceid),
								80003, status, content));
					}
				}));
		}
		return success;
	}

	public static List getDeviceList() {
		// Test mode returns the static list from DumUtils; otherwise it returns every cached DvcP
		// row.
		if (Settings.isTestMode) {
			return DumUtils.deviceList;
		} else {
			return new DvcPDao().queryAll();
		}
	}

	public static List getReportList(long deviceId) {
		return new RptDao().queryByAttr("deviceid", deviceId);
	}

	public static List getProductList() {
		return new ProductDao().queryAll();
	}

	public static List getLatestReports(long deviceId) {
		// Runs the same deviceid query as getReportList, passing 3 as an extra argument to
		// queryByAttr.
		return new RptDao().queryByAttr("deviceid", deviceId, 3);
	}

	public static List getOwnedDevices() {
		// Devices count as owned when their creator column equals the uid of the current VCare
		// user.
		return new DvcPDao().queryByAttr("creator", VCare.get().getUid());
	}

	private static void deleteReports(long deviceId) {
		new RptDao().deleteByAttr("deviceid", deviceId);
	}

	/**
	 * Package-private rather than private, so ProductPageListener can call it.
	 */
	static void clearProducts() {
		new ProductDao().deleteAll();
	}

	private static void clearDevices() {
		new DvcPDao().deleteAll();
	}

	/**
	 * Handles the reply for one product-list page. page is the page that was requested.
	 */
	static final class ProductPageListener implements Response.Listener {
		/**
		 * The page that was requested; it decides whether the table is cleared and is attached to
		 * the success event.
		 */
		final int page;

		ProductPageListener(int n) {
			this.page = n;
		}

		public void handleProductPage(ResultPair result) {
			String status = result.getStatus();
			String content = result.getMessage();
			// A successful first page replaces the stored products.
			if (this.page == DvcCenter.FIRST_PAGE && result.isSuccess()) DvcCenter.clearProducts();
			MainEvent event = null;
			if (result.isSuccess()) {
				List<Product> deviceproducts = JSONUtils.fromJsonListWithPattern(content,
					new TypeToken<ArrayList<Product>>() {}.getType(), "yyyy-MM-dd");
				// A successful reply with items posts 80009 with the page number attached. A
				// successful but empty page posts the status END with no page number, which tells
				// the receiver that there are no more pages.
				if (RvHelper.size(deviceproducts) > 0) {
					DbUtils.saveOrUpdateBatch(new ProductDao(), deviceproducts);
					event = new MainEvent(80009,
						status, content, Integer.valueOf(this.page));
				} else {
					event = new MainEvent(80009,
						"END", content);
				}
			} else {
				// On failure, the server status and message are posted unchanged, and nothing is
				// cleared or saved.
				event = new MainEvent(80009,
					status, content);
			}
			if (event != null) event.post();
		}

		@Override
		public void onResponse(Object response) {
			// As in every listener here, the reply object is cast to ResultPair before it is
			// handled.
			this.handleProductPage((ResultPair) response);
		}
	}
}
