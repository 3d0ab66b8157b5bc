/*
 * Carries a device message made of a type code, a device id and a set of display values. toString
 * renders the message as JSON with Gson and picks the fields by type: type 1 writes only type,
 * displayEscaped and deviceId, and every other type writes all non-transient fields. Display
 * fields start at 0, empty or -1, and displayStatus starts at 1.
 */
package com.quarizo.vcare.datastore.entity;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class XmppMsg implements Serializable {

	public int type = 0;
	public long deviceId = 0;

	private long displayStartTime = 0;
	private float displayLimitMax = 0;
	private float displayLimitMin = 0;
	private float displayCurrent = 0;
	private float displayMax = 0;
	private long displayAlertDuration = 0;
	private String displayName = "";
	private int displayIndex = -1;
	private long displayEscaped = -1;
	/**
	 * setDisplayValues stores the caller's list itself, so later changes to that list show up in
	 * this message and in its JSON.
	 */
	private List<Float> displayValues = new ArrayList<Float>();
	private long displayDuration = -1;
	private int displayStatus = 1;

	public long getDeviceId() {
		return deviceId;
	}

	public long getDisplayAlertDuration() {
		return displayAlertDuration;
	}

	public float getDisplayCurrent() {
		return displayCurrent;
	}

	public long getDisplayDuration() {
		return displayDuration;
	}

	public long getDisplayEscaped() {
		return displayEscaped;
	}

	public int getDisplayIndex() {
		return displayIndex;
	}

	public float getDisplayLimitMax() {
		return displayLimitMax;
	}

	public float getDisplayLimitMin() {
		return displayLimitMin;
	}

	public float getDisplayMax() {
		return displayMax;
	}

	public String getDisplayName() {
		return displayName;
	}

	public long getDisplayStartTime() {
		return displayStartTime;
	}

	public int getDisplayStatus() {
		return displayStatus;
	}

	public List<Float> getDisplayValues() {
		return displayValues;
	}

	public int getType() {
		return type;
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	public void setDisplayAlertDuration(long displayAlertDuration) {
		this.displayAlertDuration = displayAlertDuration;
	}

	public void setDisplayCurrent(float displayCurrent) {
		this.displayCurrent = displayCurrent;
	}

	public void setDisplayDuration(long displayDuration) {
		this.displayDuration = displayDuration;
	}

	public void setDisplayEscaped(long displayEscaped) {
		this.displayEscaped = displayEscaped;
	}

	public void setDisplayIndex(int displayIndex) {
		this.displayIndex = displayIndex;
	}

	public void setDisplayLimitMax(float displayLimitMax) {
		this.displayLimitMax = displayLimitMax;
	}

	public void setDisplayLimitMin(float displayLimitMin) {
		this.displayLimitMin = displayLimitMin;
	}

	public void setDisplayMax(float displayMax) {
		this.displayMax = displayMax;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDisplayStartTime(long displayStartTime) {
		this.displayStartTime = displayStartTime;
	}

	public void setDisplayStatus(int displayStatus) {
		this.displayStatus = displayStatus;
	}

	public void setDisplayValues(List<Float> displayValues) {
		this.displayValues = displayValues;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		Gson gson;
		// Each call builds a new Gson instance, and which one is chosen depends on the current
		// type value.
		if (type == 1) {
			// only type, displayEscaped and deviceId are serialized
			gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy[] { new ExclusionStrategy() {
				@Override
				public boolean shouldSkipClass(Class<?> clazz) {
					return false;
				}

				@Override
				public boolean shouldSkipField(FieldAttributes f) {
					// A field is kept when its name contains one of the three strings, so the test
					// matches substrings rather than whole names. With the current fields that
					// keeps exactly type, deviceId and displayEscaped. A field added later whose
					// name contains "type" would also be written.
					return f.getName() == null || (f.getName().indexOf("type") < 0) && f.getName().indexOf("displayEscaped") < 0 && f.getName().indexOf("deviceId") < 0;
				}
			} }).create();
			return gson.toJson(this, XmppMsg.class);
		}
		// Passing only TRANSIENT here replaces Gson's default exclusion of transient and static
		// fields. A static field would therefore be serialized, but the class declares none.
		gson = new GsonBuilder().excludeFieldsWithModifiers(new int[] { Modifier.TRANSIENT }).create();
		return gson.toJson(this, XmppMsg.class);
	}

}
