/*
 * Builds the list of group settings from the "group" array of settings.json once, then serves it
 * filtered by type and name. UBUserSettingsDB.store resets the instance after writing new
 * settings, so the next getInstance rereads the file.
 */
package com.quanetix.android.sync;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The group settings of settings.json ("group": [{type, name, title, message}]).
 */
public class UBGroupSettingsDB {
	private static UBGroupSettingsDB instance = null;
	private final List<UBUserSetting> settings = new ArrayList<>();

	private UBGroupSettingsDB(Context ctx) {
		JSONArray list = UBUserSettingsDB.read(ctx).optJSONArray("group");
		// A missing "group" array leaves the list empty rather than failing.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject g = list.optJSONObject(i);
			settings.add(new UBUserSetting(g.optString("type"), g.optString("name"), g.optString("message"), g.optString("title")));
		}
	}

	public static synchronized UBGroupSettingsDB getInstance(Context ctx) {
		if (instance == null) {
			instance = new UBGroupSettingsDB(ctx);
		}
		return instance;
	}

	/**
	 * The settings of that type (GroupSettingType ordinal) and name (null = any).
	 */
	public List<UBUserSetting> getSettingsOfTypeAndName(int type, String name) {
		List<UBUserSetting> list = new ArrayList<>();
		for (UBUserSetting s : settings) {
			// type must be a valid GroupSettingType ordinal (only 0, alert, exists), or
			// values()[type] throws ArrayIndexOutOfBoundsException.
			if (s.getType().equals(UBUserSetting.GroupSettingType.values()[type].name())
					&& (name == null || name.equals(s.getName()))) {
				list.add(s);
			}
		}
		return list;
	}

	public static void resetInstance() {
		instance = null;
	}
}
