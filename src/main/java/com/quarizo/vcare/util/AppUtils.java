/*
 * Static helpers for app-level facts: the channel name stored as an entry-name prefix inside the
 * installed APK, a flavor derived from the channel that InitUtils reports, whether the app's own
 * process is in the foreground, and a server host and port chosen by substring match on a flavor
 * string. The methods share no state and none of them calls another.
 */
package com.quarizo.vcare.util;

import android.content.Context;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.VCare;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppUtils {
	// 获取当前APK的渠道名
	public static String getChannelName(Context context) {
		String channelName = "";
		// sourceDir is the path of the installed APK, which is a zip archive, so its entry names
		// can be scanned directly.
		String apkPath = context.getApplicationInfo().sourceDir; // apk文件路径
		// 得到zip file
		ZipFile apkZip = null;
		try {
			apkZip = new ZipFile(apkPath);
			Enumeration<? extends ZipEntry> entries = apkZip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry ze = entries.nextElement();
				String name = ze.getName();
				// The first entry whose name starts with the prefix wins and the loop stops there;
				// if none matches, channelName stays empty.
				if (name.startsWith("mtchannel")) {
					channelName = name;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the archive even when reading the entries throws.
			if (apkZip != null) {
				try {
					apkZip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		String[] temp = channelName.split("_");
		String channel = "";
		if (temp != null && temp.length >= 2) {
			// Everything after the first underscore is the channel, so later underscores are kept:
			// mtchannel_a_b splits into three pieces and yields a_b. An empty name, or one with
			// nothing after the underscore, gives fewer than two pieces and returns the empty
			// string.
			channel = channelName.substring(temp[0].length() + 1);
		}

		return channel;
	}

	public static void placeholder(){
	}

	public static String getPackageFlavor() {
		String flavor = "";
		String dd = InitUtils.getChannel(VCare.get());
		LogUtils.e("test-packname" + dd);
		// Any channel containing demo maps to the demo flavor; every other channel, including an
		// empty one, gives the empty string.
		if (!TextUtils.isEmpty(dd) && dd.indexOf("demo") >= 0) {
			flavor = "demo";
		}
		return flavor;
	}

	// true为后台
	public static boolean isAppInBackground(Context context) {
		android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<android.app.ActivityManager.RunningAppProcessInfo> praees = am.getRunningAppProcesses();
		// Only the entry whose process name equals the package name decides: IMPORTANCE_FOREGROUND
		// means foreground, and any other importance means background.
		for(android.app.ActivityManager.RunningAppProcessInfo pr : praees){
			if(pr.processName.equals(context.getPackageName())){
				LogUtils.e(context.getPackageName() + "此app" + "importace =" +pr.importance+",context.getClass().getName()=" + context.getClass().getName() );
				if(pr.importance != android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
					LogUtils.e(context.getPackageName() + "处于后台" + pr.processName);
					return true;
				}else{
					LogUtils.e(context.getPackageName() + "处于前台" + pr.processName);
					return false;
				}
			}
		}
		// If the app's process is not in the list, it is reported as being in the foreground.
		LogUtils.e(context.getPackageName() + "默认处于前台");
		return false;
	}


	/**
	 * 获取服务器地址
	 *
	 * @param buildFlavor 当前版本
	 */
	public static String getServerAddress(String buildFlavor) {
		String server = "www.server.example:88";

		// Order matters: thtest is checked before test because every flavor containing thtest also
		// contains test and would otherwise get the test host. Empty or unmatched flavors get the
		// default host.
		if (TextUtils.isEmpty(buildFlavor)) {
			server = "www.server.example:88";
		} else if (buildFlavor.contains("thtest")) {
			server = "192.168.1.88:8090";
		} else if (buildFlavor.contains("test")) {
			server = "192.168.1.6:8080";
		} else if (buildFlavor.contains("demo")) {
			server = "www.server.example:99";
		} else {
			server = "www.server.example:88";
		}

		return server;
	}
}
