package com.quanetix.android.sync;

/**
 * A user or group setting from the server: type, name and value (a group alert's message), and
 * for group settings a title.
 */
public class UBUserSetting {
	public enum GroupSettingType {
		alert
	}

	public enum UserSettingType {
		config, alert
	}

	private final String type;
	private final String name;
	private final String value;
	private final String title;

	public UBUserSetting(String type, String name, String value, String title) {
		this.type = type;
		this.name = name;
		this.value = value;
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getTitle() {
		return title;
	}
}
