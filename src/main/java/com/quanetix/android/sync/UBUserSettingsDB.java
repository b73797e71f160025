package com.quanetix.android.sync;

import android.content.Context;

public class UBUserSettingsDB {
	private static UBUserSettingsDB instance = null;

	public static UBUserSettingsDB getInstance(Context ctx) {
		throw new UnsupportedOperationException("not yet: DESIGN.md E");
	}

	public String getValue(UBUserSetting.UserSettingType type, String name) {
		throw new UnsupportedOperationException("not yet: DESIGN.md E");
	}

	public static void resetInstance() {
		instance = null;
	}
}
