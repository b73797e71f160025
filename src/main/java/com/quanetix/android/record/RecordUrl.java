package com.quanetix.android.record;

public class RecordUrl {
	private final int code;
	private final int part;

	public RecordUrl(int code, int part) {
		this.code = code;
		this.part = part;
	}

	public int getCode() {
		return code;
	}

	public int getPart() {
		return part;
	}
}
