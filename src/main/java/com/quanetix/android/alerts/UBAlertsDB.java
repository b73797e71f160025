/*
 * Keeps the app's alerts and the names of the alerts already read in memory. Both are loaded once
 * from alerts.json into a shared instance, and the whole file is written back after each change.
 * copyAlertsFromGroupSettings rebuilds the alert list from the group settings of alert type,
 * skipping names already read and those the user set to "false", then saves. markRead records an
 * alert's name as read and drops the alert. resetReadState empties the read list, which only takes
 * effect on the next copy.
 */
package com.quanetix.android.alerts;

import android.content.Context;

import com.quanetix.android.UBActivity;
import com.quanetix.android.sync.UBGroupSettingsDB;
import com.quanetix.android.sync.UBUserSetting;
import com.quanetix.android.sync.UBUserSettingsDB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The alerts file (alerts.json): the current alerts and the names of those read.
 */
public class UBAlertsDB {
	private static final String FILE = "alerts.json";
	private static UBAlertsDB instance = null;
	private final Context ctx;
	private final ArrayList<UBAlert> alerts = new ArrayList<>();
	private final List<String> read = new ArrayList<>();

	private UBAlertsDB(Context ctx) {
		this.ctx = ctx.getApplicationContext();
		// A missing or malformed file, or one lacking a key, leaves the alerts empty instead of
		// failing.
		try {
			JSONObject f = new JSONObject(UBActivity.readDataFile(ctx, FILE));
			JSONArray a = f.getJSONArray("alerts");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				alerts.add(new UBAlert(o.getInt("id"), o.getInt("type"), o.getString("name"), o.getString("title"), o.getString("message")));
			}
			JSONArray r = f.getJSONArray("read");
			for (int i = 0; i < r.length(); i++) {
				read.add(r.getString(i));
			}
		} catch (JSONException | NullPointerException e) {
			alerts.clear();
		}
	}

	public static synchronized UBAlertsDB getInstance(Context ctx) {
		if (instance == null) {
			instance = new UBAlertsDB(ctx);
		}
		return instance;
	}

	/**
	 * The alerts of that type (GroupSettingType ordinal) and number; -1 = any.
	 */
	public ArrayList<UBAlert> getAlertsOfTypeAndName(int type, int id) {
		ArrayList<UBAlert> list = new ArrayList<>();
		for (UBAlert a : alerts) {
			// -1 for either argument matches every value, so (type, -1) gives every alert of that
			// type and (-1, -1) gives all of them.
			if ((type == -1 || a.getType() == type) && (id == -1 || a.getId() == id)) {
				list.add(a);
			}
		}
		return list;
	}

	/** Hides the alert until the read state is reset. */
	public void markRead(UBAlert alert) {
		read.add(alert.getName());
		// remove matches by equals, which UBAlert leaves as identity, so the alert must be an
		// object taken from this instance.
		alerts.remove(alert);
		save();
	}

	public void resetReadState() {
		read.clear();
		save();
	}

	private void save() {
		try {
			JSONArray a = new JSONArray();
			for (UBAlert al : alerts) {
				a.put(new JSONObject().put("id", al.getId()).put("type", al.getType()).put("name", al.getName())
						.put("title", al.getTitle()).put("message", al.getMessage()));
			}
			UBActivity.createFile(ctx, FILE, new JSONObject().put("alerts", a).put("read", new JSONArray(read)).toString());
		} catch (JSONException e) {
			// A JSON failure while saving surfaces as an unchecked exception instead of being
			// dropped.
			throw new RuntimeException(e);
		}
	}

	public static void resetInstance() {
		// The next getInstance then reads the file again.
		instance = null;
	}

	/**
	 * Makes the group alert settings the alerts, leaving out those read and those the user turned
	 * off in the alert settings.
	 */
	public static void copyAlertsFromGroupSettings(UBActivity activity) {
		UBAlertsDB db = getInstance(activity);
		int type = UBUserSetting.GroupSettingType.alert.ordinal();
		List<UBUserSetting> settings = UBGroupSettingsDB.getInstance(activity).getSettingsOfTypeAndName(type, null);
		UBUserSettingsDB user = UBUserSettingsDB.getInstance(activity);
		db.alerts.clear();
		for (int i = 0; i < settings.size(); i++) {
			UBUserSetting s = settings.get(i);
			// Only an explicit "false" hides the alert; a setting with no user value is kept.
			if (db.read.contains(s.getName()) || "false".equals(user.getValue(UBUserSetting.UserSettingType.alert, s.getName()))) {
				continue;
			}
			// The number is the setting's index in the full list, so skipped settings leave gaps:
			// with settings A, B and C and B already read, the alerts are numbered 0 and 2.
			db.alerts.add(new UBAlert(i, type, s.getName(), s.getTitle(), s.getValue()));
		}
		db.save();
	}
}
