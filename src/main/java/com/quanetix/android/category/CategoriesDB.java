/*
 * Loads the categories of profile.json once into a shared instance, keeping their profile order
 * and each one's content version by code. Lookups scan the list. resetInstance discards the
 * instance so that the next getCategoriesDB reads the file again.
 */
package com.quanetix.android.category;

import android.content.Context;

import com.quanetix.android.UBActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton over the saved profile's categories, in the profile's order.
 */
public class CategoriesDB {
	private static CategoriesDB instance = null;
	private final List<Category> cats = new ArrayList<>();
	private final Map<Integer, Integer> versions = new HashMap<>();

	private CategoriesDB(Context ctx) {
		try {
			// Any read or parse failure leaves the category list empty.
			JSONArray list = new JSONObject(UBActivity.readDataFile(ctx, "profile.json")).getJSONArray("categories");
			for (int i = 0; i < list.length(); i++) {
				JSONObject c = list.getJSONObject(i);
				JSONObject props = c.optJSONObject("props");
				cats.add(Category.create(c.getInt("code"), c.getString("name"), c.getString("type"),
						props == null ? null : props.toString()));
				// optInt gives 0 when the entry has no version.
				versions.put(c.getInt("code"), c.optInt("version"));
			}
		} catch (Exception e) {
			cats.clear();
		}
	}

	public static synchronized CategoriesDB getCategoriesDB(Context ctx) {
		if (instance == null) {
			instance = new CategoriesDB(ctx);
		}
		return instance;
	}

	public int getNumCats() {
		return cats.size();
	}

	public List<Category> getCategories() {
		// Returns the internal list itself, so a caller's changes are seen by every user.
		return cats;
	}

	/**
	 * The profile's content version of the category, 0 when it has none.
	 */
	public int getVersion(int code) {
		Integer v = versions.get(code);
		// An unknown code also gives 0.
		return v == null ? 0 : v;
	}

	public Category getCategory(Context ctx, int code) {
		// The context is unused; this returns the first category with the code, or null when there
		// is none.
		for (Category c : cats) {
			if (c.getCatCode() == code) {
				return c;
			}
		}
		return null;
	}

	public int getCatCode(String name) {
		for (Category c : cats) {
			// The match is exact and case-sensitive; the result is -1 when no name matches.
			if (c.getName().equals(name)) {
				return c.getCatCode();
			}
		}
		return -1;
	}

	public static void resetInstance() {
		instance = null;
	}
}
