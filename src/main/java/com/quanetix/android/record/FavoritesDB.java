/*
 * Reads and rewrites two JSON array files in the data directory, items keyed by catCode together
 * with url. Reads go through read, which turns a missing or unparseable file into an empty array;
 * each change rereads the whole file, edits it and writes it back with createFile. Favorite edits
 * pass through update, which also stamps a modified time; deleting only sets a flag, and getItems
 * and getAllTags skip flagged items. addRecent rebuilds the recents with the opened record at
 * index 0.
 */
package com.quanetix.android.record;

import android.content.Context;

import com.quanetix.android.UBActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Favorites with tags (favorites.json; a deleted one stays marked for the sync), and the recents
 * (recents.json, newest first, tagged with the day opened).
 */
public class FavoritesDB {
	public static final String FAVORITES = "favorites", RECENTS = "recents";
	private final Context ctx;

	private FavoritesDB(Context ctx) {
		this.ctx = ctx;
	}

	public static FavoritesDB getInstance(Context ctx) {
		return new FavoritesDB(ctx.getApplicationContext());
	}

	private JSONArray read(String name) {
		try {
			String s = UBActivity.readDataFile(ctx, name + ".json");
			return new JSONArray(s == null ? "[]" : s);
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/**
	 * Matches on both catCode and url; the first match wins, so a duplicate later in the array is
	 * never returned.
	 */
	private static JSONObject find(JSONArray items, Record rec) {
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.optJSONObject(i);
			if (o.optInt("catCode") == rec.catCode && o.optString("url").equals(rec.url)) {
				return o;
			}
		}
		return null;
	}

	/**
	 * A null object or a missing tags array gives an empty, mutable list, which setTag relies on
	 * when it adds.
	 */
	private static List<String> tags(JSONObject o) {
		List<String> list = new ArrayList<>();
		JSONArray a = o == null ? null : o.optJSONArray("tags");
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(a.optString(i));
		}
		return list;
	}

	/**
	 * The favorites or recents (list), only those with the tag when it is not null; pinned ones first.
	 */
	public List<FavMedRecord> getItems(String list, String tag) {
		// Items split into pinned and others, each keeping file order, then joined; for example
		// file order A, B(pin), C gives B, A, C.
		List<FavMedRecord> pinned = new ArrayList<>(), others = new ArrayList<>();
		JSONArray items = read(list);
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.optJSONObject(i);
			List<String> tags = tags(o);
			// With a null tag every item not marked deleted passes.
			if (o.optBoolean("deleted") || (tag != null && !tags.contains(tag))) {
				continue;
			}
			(tags.contains("pin") ? pinned : others).add(new FavMedRecord(new Record(o.optString("url"),
					o.optInt("catCode"), o.optString("title"), o.optInt("type"))));
		}
		pinned.addAll(others);
		return pinned;
	}

	/** Every tag of the list's items, each once. */
	public List<String> getAllTags(String list) {
		List<String> all = new ArrayList<>();
		JSONArray items = read(list);
		for (int i = 0; i < items.length(); i++) {
			if (items.optJSONObject(i).optBoolean("deleted")) {
				continue;
			}
			for (String t : tags(items.optJSONObject(i))) {
				// contains keeps each tag once, in the order first seen.
				if (!all.contains(t)) {
					all.add(t);
				}
			}
		}
		return all;
	}

	public List<String> getTagsForSavable(Record savable) {
		return tags(find(read(FAVORITES), savable));
	}

	/** Adds (on) or removes the favorite's tag. */
	public void setTag(Record rec, String tag, boolean on) {
		// Removing first means turning a tag on twice leaves one copy, and re-adding it moves it
		// to the end of the tag list.
		List<String> tags = getTagsForSavable(rec);
		tags.remove(tag);
		if (on) {
			tags.add(tag);
		}
		update(rec, "tags", new JSONArray(tags));
	}

	public void delete(Record rec) {
		update(rec, "deleted", true);
	}

	private void update(Record rec, String field, Object value) {
		JSONArray items = read(FAVORITES);
		try {
			// Stamps modified with the current epoch milliseconds on every change, deletes
			// included.
			find(items, rec).put(field, value).put("modified", System.currentTimeMillis());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		UBActivity.createFile(ctx, FAVORITES + ".json", items.toString());
	}

	/**
	 * Puts the opened record first in the recents, tagged with today's date.
	 */
	public void addRecent(Record rec) {
		JSONArray items = read(RECENTS), out = new JSONArray();
		// Locale.US fixes the digits and format across device locales, so the same day always
		// yields the same tag string.
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		try {
			out.put(new JSONObject().put("url", rec.url).put("catCode", rec.catCode).put("title", rec.title)
					.put("type", rec.type).put("tags", new JSONArray().put(day)));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		// The earlier entry for this record is dropped by identity, so reopening moves it to the
		// front instead of duplicating it; its old tags give way to today's date.
		JSONObject old = find(items, rec);
		for (int i = 0; i < items.length(); i++) {
			if (items.opt(i) != old) {
				out.put(items.opt(i));
			}
		}
		UBActivity.createFile(ctx, RECENTS + ".json", out.toString());
	}
}
