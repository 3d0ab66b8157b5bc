/*
 * Serializable record of one share: its own id, the shared device and profile ids, a user id and
 * the realname, shareto and shareby strings. Numeric fields start at 0 and strings start empty, so
 * an unset field reads back as a value, never null. It has plain getters and setters and nothing
 * else.
 */
package com.quarizo.vcare.datastore.entity;

import java.io.Serializable;

public class Sharer implements Serializable {

	private long id = 0L;

	private long deviceid = 0L;

	private long profileid = 0L;

	private long uid = 0L;

	private String realname = "";

	private String shareto = "";

	private String shareby = "";

	public long getDeviceid() {
		return deviceid;
	}

	public long getId() {
		return id;
	}

	public long getProfileid() {
		return profileid;
	}

	public String getRealname() {
		return realname;
	}

	public String getShareby() {
		return shareby;
	}

	public String getShareto() {
		return shareto;
	}

	public long getUid() {
		return uid;
	}

	public void setDeviceid(long deviceid) {
		this.deviceid = deviceid;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setProfileid(long profileid) {
		this.profileid = profileid;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setShareby(String shareby) {
		this.shareby = shareby;
	}

	public void setShareto(String shareto) {
		this.shareto = shareto;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
}
