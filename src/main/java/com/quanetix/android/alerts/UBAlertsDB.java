package com.quanetix.android.alerts;

import android.content.Context;

import com.quanetix.android.UBActivity;

import java.util.ArrayList;

/**
 * The alerts file.
 */
public class UBAlertsDB {
	private static UBAlertsDB instance = null;

	public static UBAlertsDB getInstance(Context ctx) {
		throw new UnsupportedOperationException("not yet: DESIGN.md E");
	}

	/**
	 * The alerts of that type and name; -1 = any.
	 */
	public ArrayList<UBAlert> getAlertsOfTypeAndName(int type, int name) {
		throw new UnsupportedOperationException("not yet: DESIGN.md E");
	}

	public static void resetInstance() {
		instance = null;
	}

	public static void copyAlertsFromGroupSettings(UBActivity activity) {
		throw new UnsupportedOperationException("not yet: DESIGN.md E");
	}
}
