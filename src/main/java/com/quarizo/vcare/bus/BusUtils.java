/*
 * Builds event keys by concatenating values as strings, and compares an event's key with an id
 * converted the same way.
 */
package com.quarizo.vcare.bus;

import com.apkfuns.logutils.LogUtils;

public class BusUtils {
	/**
	 * Concatenates the given objects; returns "-1" on failure.
	 */
	public static String concatToString(Object... objects) {
		String key = "-1";
		try {
			StringBuilder sb = new StringBuilder("");
			for (Object object : objects)
				sb.append(object);
			key = sb.toString();
		} catch (Throwable t) {
			LogUtils.e(t);
		}
		return key;
	}
	
	public static boolean matchesEventId(MainEvent event, Object eventId){
		// The id goes through concatToString, so the long 42 matches the key "42", and letter case
		// is ignored.
		return event.getKey().equalsIgnoreCase(BusUtils.concatToString(eventId));
	}
}
