package com.quanetix.android.alerts;

/**
 * An alert: its number (the place of its group setting), type (GroupSettingType ordinal), name,
 * title and message.
 */
public class UBAlert {
	private final int id;
	private final int type;
	private final String name;
	private final String title;
	private final String message;

	public UBAlert(int id, int type, String name, String title, String message) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.title = title;
		this.message = message;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}
}
