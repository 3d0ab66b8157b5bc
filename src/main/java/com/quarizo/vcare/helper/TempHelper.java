/*
 * Highlights tabs and sends guarded messages, behaving the same as the methods of the same names
 * in EcgHelper.
 */
package com.quarizo.vcare.helper;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.quarizo.vcare.R;
import com.quarizo.vcare.datastore.entity.XmppMsg;
import com.quarizo.vcare.interf.MsgBox;
import com.quarizo.vcare.util.ResUtils;

public class TempHelper {
	/**
	 * Expects at least three TextView children: the chosen one turns blue on the pressed
	 * background, and the others revert to white.
	 */
	public static void selectTab(RadioGroup mTabGroup, int i){
		for (int j = 0; j < 3; j++) {
			TextView view = (TextView) mTabGroup.getChildAt(j);
			if (j == i) {
				view.setTextColor(ResUtils.getColorValue(R.color.blue));
				view.setBackgroundResource(R.drawable.tab_press);
			} else {
				view.setTextColor(ResUtils.getColorValue(R.color.font_main));
				view.setBackgroundResource(R.color.white);
			}
		}
	}
	/**
	 * Nothing is sent for a null message, a null box or a userId of 0.
	 */
	public static void sendMessage(XmppMsg xmppMsg, long userId, MsgBox msgBox){
		if (xmppMsg != null && msgBox != null && userId != 0) {
            msgBox.sendMsg(xmppMsg.toString(), userId);
        }
	}
}
