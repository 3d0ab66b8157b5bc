/*
 * Adds a string key and an item list to the base event, and posts the event to the default
 * greenrobot EventBus. Constructors that take a long id store it through String.valueOf, the same
 * text BusUtils.matchesEventId builds from an id, so ids given as numbers or as strings match
 * alike. The status helpers compare with SUCCESS, FAIL, INTERVAL and END ignoring case, so a null
 * status equals none of them.
 */
package com.quarizo.vcare.bus;

import com.quarizo.vcare.util.ResUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainEvent extends BaseEvent {
	public String key = "";
	public List items = new ArrayList();

	public MainEvent(int code) {
		super(code);
	}

	public MainEvent(int code, Object data) {
		super(code, data);
	}

	public MainEvent(int code, Object data, long configId) {
		super(code, data);
		this.key = String.valueOf(configId);
	}

	/**
	 * Resolves the message from a string resource id through ResUtils before passing it to the
	 * base constructor.
	 */
	public MainEvent(int code, String status, int resMsg) {
		super(code, status, ResUtils.getStringById(resMsg));
	}

	public MainEvent(int code, String status, String message) {
		super(code, status, message);
	}

	public MainEvent(int code, String status, String message, Object data) {
		super(code, status, message, data);
	}

	public MainEvent(int code, List items) {
		super(code);
		this.items = items;
	}

	public MainEvent(String key, int code) {
		super(code);
		this.key = key;
	}

	public MainEvent(String key, int code, Object data) {
		super(code, data);
		this.key = key;
	}

	public MainEvent(String key, int code, String status, String message) {
		super(code, status, message);
		this.key = key;
	}

	public MainEvent(String key, int code, String status, String message, Object data) {
		super(code, status, message, data);
		this.key = key;
	}

	public MainEvent(String key, int code, List items) {
		super(code);
		this.key = key;
		this.items = items;
	}

	public void setKey(long key) {
		this.key = String.valueOf(key);
	}

	public void setItems(List items) {
		this.items = items;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isSuccess() {
		return "SUCCESS".equalsIgnoreCase(status);
	}

	/**
	 * True for any status other than FAIL, including a null status and other texts such as
	 * INTERVAL or END.
	 */
	public boolean isNotFail() {
		return !"FAIL".equalsIgnoreCase(status);
	}

	public boolean isInterval() {
		return "INTERVAL".equalsIgnoreCase(status);
	}

	public boolean isFail() {
		return "FAIL".equalsIgnoreCase(status);
	}

	public String getKey() {
		return key;
	}

	public List getItems() {
		return items;
	}

	/**
	 * Post the main event
	 */
	public boolean post() {
		// The return value is always true and does not report whether any subscriber received the
		// event.
		EventBus.getDefault().post(this);
		return true;
	}

	/**
	 * Determine if the end status appear
	 * 
	 * @return
	 */
	public boolean isEnd() {
		return "END".equalsIgnoreCase(status);
	}
}
