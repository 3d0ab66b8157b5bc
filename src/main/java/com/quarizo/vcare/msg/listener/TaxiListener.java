package com.quarizo.vcare.msg.listener;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.msg.MsgCenter;

import org.jivesoftware.smack.ConnectionListener;

public class TaxiListener implements ConnectionListener {

	@Override
	public void b() {
		LogUtils.e(1);
		// Reconnects XMPP every time this callback fires, through MsgCenter.
		MsgCenter.connectXmpp();
	}

	@Override
	public void a() {
		
	}

	@Override
	public void a(Exception e) {
		LogUtils.e(e);
		if(!"stream:error (conflict)".equals(e.getMessage())) {
		}
	}

	@Override
	public void a(int value) {
		LogUtils.e(value);
		
	}

	@Override
	public void b(Exception e) {
		LogUtils.e(e);
	}

}
