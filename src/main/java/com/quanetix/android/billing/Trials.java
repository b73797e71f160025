package com.quanetix.android.billing;

import android.content.Context;

import com.quanetix.android.UBActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The trials of the saved profile ("trials": product_id, status, expires in ms).
 */
public class Trials {
	private final Context ctx;

	private Trials(Context ctx) {
		this.ctx = ctx;
	}

	public static Trials getInstance(Context ctx) {
		return new Trials(ctx);
	}

	/**
	 * Fills the product ids and statuses of the trials whose expiry date has passed.
	 */
	public void getExpiredSubs(ArrayList<String> productIds, ArrayList<String> statusList) {
		try {
			JSONArray trials = new JSONObject(UBActivity.readDataFile(ctx, "profile.json")).getJSONArray("trials");
			for (int i = 0; i < trials.length(); i++) {
				JSONObject t = trials.getJSONObject(i);
				if (t.getLong("expires") < System.currentTimeMillis()) {
					productIds.add(t.getString("product_id"));
					statusList.add(t.getString("status"));
				}
			}
		} catch (Exception e) {
			// no profile or no trials: nothing expired
		}
	}

	public boolean hasExpiredTrial() {
		ArrayList<String> ids = new ArrayList<>();
		getExpiredSubs(ids, new ArrayList<>());
		return !ids.isEmpty();
	}
}
