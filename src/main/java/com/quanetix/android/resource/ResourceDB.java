package com.quanetix.android.resource;

import android.content.Context;

import com.quanetix.android.UBActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton over the saved profile's resources.
 */
public class ResourceDB {
	private static ResourceDB instance = null;
	/** The profile text the resources were read from. */
	private final String profile;
	private final List<ResourceRec> recs = new ArrayList<>();

	private ResourceDB(Context ctx) {
		profile = UBActivity.readDataFile(ctx, "profile.json");
		try {
			JSONArray list = new JSONObject(profile).getJSONArray("resources");
			for (int i = 0; i < list.length(); i++) {
				JSONObject r = list.getJSONObject(i);
				recs.add(new ResourceRec(r.getString("type"), r.optString("extra", null)));
			}
		} catch (Exception e) {
			recs.clear();
		}
	}

	public static synchronized ResourceDB getResourceDB(Context ctx) {
		if (instance == null) {
			instance = new ResourceDB(ctx);
		}
		return instance;
	}

	/** The first resource of that type, null when there is none. */
	public ResourceRec getResourceByType(Context ctx, String type) {
		for (ResourceRec r : recs) {
			if (r.getType().equals(type)) {
				return r;
			}
		}
		return null;
	}

	/** True when the profile on disk is not the one these resources came from. */
	public boolean profileChanged(Context ctx) {
		String now = UBActivity.readDataFile(ctx, "profile.json");
		return now == null ? profile != null : !now.equals(profile);
	}

	public static void resetInstance() {
		instance = null;
	}
}
