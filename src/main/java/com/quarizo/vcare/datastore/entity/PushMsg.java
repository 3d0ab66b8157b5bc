/*
 * Holds one push notification: its type string, its text and sender, receiver, profile and device
 * ids, all kept as strings. Each id also has a numeric accessor that parses it with
 * NumUtils.parseLongSafe. getCode turns the type string into a numeric code in the 34001 to 34010
 * range. A new message has type "NULL", empty text and every id set to "0".
 */
package com.quarizo.vcare.datastore.entity;

import com.quarizo.vcare.util.NumUtils;

import java.io.Serializable;

public class PushMsg implements Serializable {
	/**
	 * 解除档案分享
	 */
	public static final String TYPE_PRF_CANCEL = "PROFILE_CANCELSHARE";
	/**
	 * 解除设备分享
	 */
	public static final String TYPE_DVC_CANCEL = "DEVICE_CANCELSHARE";
	/**
	 * 开始数据采集
	 */
	public static final String TYPE_DEVICE_STARTRECORDS = "DEVICE_STARTRECORDS";
	/**
	 * 分享设备
	 */
	public static final String TYPE_DVC_SHARE = "DEVICE_SHARE";
	/**
	 * 分享档案
	 */
	public static final String TYPE_PRF_SHARE = "PROFILE_SHARE";
	/**
	 * 医生开始建议的通知
	 */
	public static final String TYPE_DCT_GIVEADVICE = "DOCTOR_GIVEADVICE";
	/**
	 * ECG报告工厂生成完成接口 REPORT_ECGCHARTGENR
	 */
	public static final String TYPE_ECG_SOURCE = "REPORT_ECGCHARTGENR";
	/**
	 * ECG&CDC报告工厂生成完成接口 REPORT_FEAECGCHARTGENR
	 */
	public static final String TYPE_ECG_CDX = "REPORT_FEAECGCHARTGENR";
	/**
	 * 报告添加成功交给工厂 TYPE_REPORT_ADD
	 */
	public static final String TYPE_REPORT_ADD = "TYPE_REPORT_ADD";
	/**
	 * 停止数据采集
	 */
	public static final String TYPE_DEVICE_ENDRECORDS = "DEVICE_ENDRECORDS";
	/**
	 * 空的
	 */
	public static final String TYPE_DVC_NULL = "NULL";

	/**
	 * 推送的类型
	 */
	public String type = PushMsg.TYPE_DVC_NULL;

	/**
	 * 推送消息的内容
	 */
	public String pushtext = "";
	/**
	 * 发送者的id
	 */
	public String senderid = "0";

	/**
	 * 接收者的id
	 */
	public String receiverid = "0";

	/**
	 * 档案id
	 */
	public String profileid = "0";

	/**
	 * 设备id
	 */
	public String deviceid = "0";

	/**
	 * Matches type against the constants with a string switch and returns -1 for any other value,
	 * including TYPE_DVC_NULL; a null type throws NullPointerException. Codes do not follow
	 * declaration order: DEVICE_SHARE gives 34003, and DEVICE_STARTRECORDS, declared third, gives
	 * 34009.
	 */
	public int getCode() {
		int code = -1;
		switch (type) {
		case TYPE_PRF_CANCEL:
			code = 34001;
			break;
		case TYPE_DVC_CANCEL:
			code = 34002;
			break;
		case TYPE_DVC_SHARE:
			code = 34003;
			break;
		case TYPE_PRF_SHARE:
			code = 34004;
			break;
		case TYPE_DCT_GIVEADVICE:
			code = 34005;
			break;
		case TYPE_ECG_SOURCE:
			code = 34006;
			break;
		case TYPE_ECG_CDX:
			code = 34007;
			break;
		case TYPE_REPORT_ADD:
			code = 34008;
			break;
		case TYPE_DEVICE_STARTRECORDS:
			code = 34009;
			break;
		case TYPE_DEVICE_ENDRECORDS:
			code = 34010;
			break;

		}
		return code;
	}

	public String getDeviceid() {
		return deviceid;
	}

	/**
	 * Same string as getDeviceid, parsed into a long, for callers that need the id as a number.
	 */
	public long getDeviceidNum() {
		return NumUtils.parseLongSafe(deviceid);
	}

	public String getProfileid() {
		return profileid;
	}

	public long getProfileidNum() {
		return NumUtils.parseLongSafe(profileid);
	}

	public String getPushtext() {
		return pushtext;
	}

	public String getReceiverid() {
		return receiverid;
	}

	public long getReceiveridNum() {
		return NumUtils.parseLongSafe(receiverid);
	}

	public String getSenderid() {
		return senderid;
	}

	public long getSenderidNum() {
		return NumUtils.parseLongSafe(senderid);
	}

	public String getType() {
		return type;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public void setProfileid(String profileid) {
		this.profileid = profileid;
	}

	public void setPushtext(String pushtext) {
		this.pushtext = pushtext;
	}

	public void setReceiverid(String receiverid) {
		this.receiverid = receiverid;
	}

	public void setSenderid(String senderid) {
		this.senderid = senderid;
	}

	public void setType(String type) {
		this.type = type;
	}

}
