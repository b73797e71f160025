/*
 * A lazily created singleton holding the selected drug ids in the order they were chosen. It loads
 * once from a JSON array file and rewrites the whole file after every change. Ids are not checked
 * against the content on write, and getDrugs skips any id the given DIFDB does not return.
 */
package com.quanetix.android.dif;

import android.content.Context;

import com.quanetix.android.UBActivity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The selected drug ids in the order chosen, saved in dif_selected.json.
 */
public class DIFSelectedDB {
	private static final String FILE = "dif_selected.json";
	private static DIFSelectedDB instance = null;
	private final Context ctx;
	private final List<Integer> ids = new ArrayList<>();

	private DIFSelectedDB(Context ctx) {
		this.ctx = ctx;
		String text = UBActivity.readDataFile(ctx, FILE);
		try {
			// A missing file reads as an empty selection.
			JSONArray list = new JSONArray(text == null ? "[]" : text);
			for (int i = 0; i < list.length(); i++) {
				ids.add(list.getInt(i));
			}
		} catch (JSONException e) {
			// A malformed file, or an entry that is not an int, drops anything read so far, so the
			// selection starts empty.
			ids.clear();
		}
	}

	public static DIFSelectedDB getInstance(Context ctx) {
		if (instance == null) {
			// The application context keeps the singleton from holding on to an activity.
			instance = new DIFSelectedDB(ctx.getApplicationContext());
		}
		return instance;
	}

	boolean isSelected(int id) {
		return ids.contains(id);
	}

	/**
	 * Adds the drug, or removes it when it is selected.
	 */
	void toggleDrug(int id) {
		// The Integer cast selects remove(Object), so id 3 removes the value 3, not the element at
		// index 3. A false result means the id was absent, so it is appended.
		if (!ids.remove((Integer) id)) {
			ids.add(id);
		}
		save();
	}

	public void removeAllDrugs() {
		ids.clear();
		save();
	}

	/**
	 * The selected drugs found in the content.
	 */
	List<Drug> getDrugs(DIFDB db) {
		List<Drug> list = new ArrayList<>();
		for (int id : ids) {
			Drug d = db.getDrug(id);
			if (d != null) {
				list.add(d);
			}
		}
		return list;
	}

	private void save() {
		UBActivity.createFile(ctx, FILE, new JSONArray(ids).toString());
	}
}
