/*
 * Logs every XMPP connection event. A normal close asks MsgCenter.connectXmpp for a new
 * connection, which returns at once when no user is signed in or one is already logged in.
 */
package com.quarizo.vcare.msg.listener;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.msg.MsgCenter;

import org.jivesoftware.smack.ConnectionListener;

public class XmppConnectionListener implements ConnectionListener {

	@Override
	public void connectionClosed() {
		LogUtils.e(1);
		// Reconnects XMPP every time this callback fires, through MsgCenter.
		MsgCenter.connectXmpp();
	}

	@Override
	public void reconnectionSuccessful() {
		
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		LogUtils.e(e);
		if(!"stream:error (conflict)".equals(e.getMessage())) {
		}
	}

	@Override
	public void reconnectingIn(int value) {
		LogUtils.e(value);
		
	}

	@Override
	public void reconnectionFailed(Exception e) {
		LogUtils.e(e);
	}

}
