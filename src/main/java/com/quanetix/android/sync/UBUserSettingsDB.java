package com.quanetix.android.sync;

import android.content.Context;

import com.quanetix.android.UBActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user settings of settings.json: "user" {type: {name: value}} as the server gave them,
 * overlaid by the ones set on this device ("local", kept across syncs).
 */
public class UBUserSettingsDB {
	static final String FILE = "settings.json";
	private static UBUserSettingsDB instance = null;
	private final Context ctx;
	private final JSONObject settings;

	private UBUserSettingsDB(Context ctx) {
		this.ctx = ctx.getApplicationContext();
		settings = read(ctx);
	}

	public static synchronized UBUserSettingsDB getInstance(Context ctx) {
		if (instance == null) {
			instance = new UBUserSettingsDB(ctx);
		}
		return instance;
	}

	/** The value, null when missing. */
	public String getValue(UBUserSetting.UserSettingType type, String name) {
		for (String part : new String[]{"local", "user"}) {
			JSONObject t = settings.optJSONObject(part) == null ? null : settings.optJSONObject(part).optJSONObject(type.name());
			if (t != null && t.has(name)) {
				return t.optString(name);
			}
		}
		return null;
	}

	public void setValue(UBUserSetting.UserSettingType type, String name, String value) {
		try {
			JSONObject local = settings.optJSONObject("local");
			if (local == null) {
				settings.put("local", local = new JSONObject());
			}
			JSONObject t = local.optJSONObject(type.name());
			if (t == null) {
				local.put(type.name(), t = new JSONObject());
			}
			t.put(name, value);
			UBActivity.createFile(ctx, FILE, settings.toString());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	static JSONObject read(Context ctx) {
		try {
			return new JSONObject(UBActivity.readDataFile(ctx, FILE));
		} catch (JSONException | NullPointerException e) {
			return new JSONObject();
		}
	}

	/**
	 * Stores the server's settings answer; answers {userFailed, userChanged, groupFailed,
	 * groupChanged}: failed 1 when that part is missing, changed 0 when it differs from the stored one.
	 */
	public static int[] store(Context ctx, String answer) {
		int[] r = {1, 1, 1, 1};
		JSONObject a;
		try {
			a = new JSONObject(answer);
		} catch (JSONException | NullPointerException e) {
			return r;
		}
		JSONObject s = read(ctx);
		String[] parts = {"user", "group"};
		try {
			for (int i = 0; i < 2; i++) {
				Object part = a.opt(parts[i]);
				if (part == null) {
					continue;
				}
				r[2 * i] = 0;
				r[2 * i + 1] = part.toString().equals(String.valueOf(s.opt(parts[i]))) ? 1 : 0;
				s.put(parts[i], part);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		UBActivity.createFile(ctx, FILE, s.toString());
		resetInstance();
		UBGroupSettingsDB.resetInstance();
		return r;
	}

	public static void resetInstance() {
		instance = null;
	}
}
