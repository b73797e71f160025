package com.quanetix.android.sync;

import android.content.Context;

import java.util.List;

public class UBGroupSettingsDB {
	private static UBGroupSettingsDB instance = null;

	public static UBGroupSettingsDB getInstance(Context ctx) {
		throw new UnsupportedOperationException("not yet: DESIGN.md E");
	}

	public List<UBUserSetting> getSettingsOfTypeAndName(int type, String name) {
		throw new UnsupportedOperationException("not yet: DESIGN.md E");
	}

	public static void resetInstance() {
		instance = null;
	}
}
