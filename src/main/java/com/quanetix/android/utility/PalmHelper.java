package com.quanetix.android.utility;

import org.json.JSONObject;

public class PalmHelper {
	/**
	 * The string escaped for use inside a JSON string; JSONObject.quote never fails, so fallback
	 * is not used.
	 */
	public static String convertStringToJSONSafe(String str, String fallback) {
		String quoted = JSONObject.quote(str);
		return quoted.substring(1, quoted.length() - 1);
	}
}
