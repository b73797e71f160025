package com.quanetix.android.sync;

/**
 * A user or group setting from the server.
 */
public class UBUserSetting {
	public enum GroupSettingType {
		alert
	}

	public enum UserSettingType {
		config, alert
	}
}
