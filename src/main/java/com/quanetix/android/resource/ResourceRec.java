package com.quanetix.android.resource;

/**
 * A profile resource: its type and extra text (for "ICS": "hint^search url").
 */
public class ResourceRec {
	private final String type;
	private final String extra;

	public ResourceRec(String type, String extra) {
		this.type = type;
		this.extra = extra;
	}

	public String getType() {
		return type;
	}

	public String getExtra() {
		return extra;
	}
}
