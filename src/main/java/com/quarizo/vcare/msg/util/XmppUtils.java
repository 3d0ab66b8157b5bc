package com.quarizo.vcare.msg.util;

import org.jivesoftware.smack.packet.Message;

public class XmppUtils {
	// Drops the first four characters of the sender and everything from "@" on
	public static String parseUsername(Message msg) {
		// A sender shorter than four characters or without "@" throws an index exception.
		String from = msg.getFrom().substring(4);
		return from.substring(0, from.indexOf("@"));
	}
}
