/*
 * Holds the numeric record code that getCode returns.
 */
package com.quanetix.android.record;

public class RecordUrl {
	private final int code;

	public RecordUrl(int code, int part) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
