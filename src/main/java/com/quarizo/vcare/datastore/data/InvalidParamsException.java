/*
 * Checked error that BaseDao raises when the paired key and value arrays differ in length.
 */
package com.quarizo.vcare.datastore.data;

public class InvalidParamsException extends Exception {
	public InvalidParamsException(String msg) {
		super(msg);
	}
}
