/*
 * Base payload for bus events: an integer code, an optional data object, a message and a status
 * string. Each constructor sets only the fields it receives, so the others keep their defaults.
 */
package com.quarizo.vcare.bus;

public class BaseEvent {
	/**
	 * Defaults are code -1, a non-null placeholder data object, an empty message and status
	 * SUCCESS, so an event built from a code alone reads as successful.
	 */
	protected int code = -1;
	protected Object data = new Object();
	protected String message = "";
	protected String status = "SUCCESS";

	public BaseEvent(int code) {
		this.code = code;
	}

	public BaseEvent(int code, Object data) {
		this.code = code;
		this.data = data;
	}

	public BaseEvent(int code, String status, String message) {
		this.code = code;
		this.status = status;
		this.message = message;
	}

	public BaseEvent(int code, String status, String message, Object data) {
		this.code = code;
		this.data = data;
		this.message = message;
		this.status = status;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public String getStatus() {
		return status;
	}

}
