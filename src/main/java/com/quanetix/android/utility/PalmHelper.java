package com.quanetix.android.utility;

import org.json.JSONObject;

public class PalmHelper {
	/**
	 * The string escaped for use inside a JSON string, or fallback when that fails.
	 */
	public static String convertStringToJSONSafe(String str, String fallback) {
		try {
			String quoted = JSONObject.quote(str);
			return quoted.substring(1, quoted.length() - 1);
		} catch (RuntimeException e) {
			return fallback;
		}
	}
}
