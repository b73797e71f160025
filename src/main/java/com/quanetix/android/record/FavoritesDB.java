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
 * Favorites with their tags (favorites.json, synced by SyncFavorites; a deleted one stays as
 * {deleted: true} until the server has it), and the recents (recents.json, newest first, with the
 * day each was opened).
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
			return s == null ? new JSONArray() : new JSONArray(s);
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	private JSONObject find(JSONArray items, Record rec) {
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.optJSONObject(i);
			if (o.optInt("catCode") == rec.catCode && o.optString("url").equals(rec.url)) return o;
		}
		return null;
	}

	private static Record record(JSONObject o) {
		return new Record(o.optString("url"), o.optInt("catCode"), o.optString("title"), o.optInt("type"));
	}

	private static List<String> strings(JSONArray a) {
		List<String> list = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) list.add(a.optString(i));
		return list;
	}

	/**
	 * The favorites (all with tag null), pinned ones first.
	 */
	public List<FavMedRecord> getFavorites(String tag) {
		List<FavMedRecord> pinned = new ArrayList<>(), others = new ArrayList<>();
		JSONArray items = read(FAVORITES);
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.optJSONObject(i);
			List<String> tags = strings(o.optJSONArray("tags"));
			if (o.optBoolean("deleted") || (tag != null && !tags.contains(tag))) continue;
			(tags.contains("pin") ? pinned : others).add(new FavMedRecord(record(o)));
		}
		pinned.addAll(others);
		return pinned;
	}

	public List<String> getTagsForSavable(Record savable) {
		JSONObject o = find(read(FAVORITES), savable);
		return strings(o == null ? null : o.optJSONArray("tags"));
	}

	/**
	 * Every tag of the favorites, each once.
	 */
	public List<String> getAllTags() {
		List<String> all = new ArrayList<>();
		for (FavMedRecord f : getFavorites(null)) {
			for (String t : getTagsForSavable(f.getSavable())) if (!all.contains(t)) all.add(t);
		}
		return all;
	}

	/**
	 * Adds (on) or removes the favorite's tag.
	 */
	public void setTag(Record rec, String tag, boolean on) throws JSONException {
		JSONArray items = read(FAVORITES);
		JSONObject o = find(items, rec);
		List<String> tags = getTagsForSavable(rec);
		tags.remove(tag);
		if (on) tags.add(tag);
		o.put("tags", new JSONArray(tags)).put("modified", System.currentTimeMillis());
		UBActivity.createFile(ctx, FAVORITES + ".json", items.toString());
	}

	public void delete(Record rec) throws JSONException {
		JSONArray items = read(FAVORITES);
		find(items, rec).put("deleted", true).put("modified", System.currentTimeMillis());
		UBActivity.createFile(ctx, FAVORITES + ".json", items.toString());
	}

	/**
	 * The recents (all with date null), newest first.
	 */
	public List<FavMedRecord> getRecents(String date) {
		List<FavMedRecord> list = new ArrayList<>();
		JSONArray items = read(RECENTS);
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.optJSONObject(i);
			if (date == null || date.equals(o.optString("date"))) list.add(new FavMedRecord(record(o)));
		}
		return list;
	}

	/**
	 * The days recents were opened on, newest first, each once.
	 */
	public List<String> getRecentDates() {
		List<String> dates = new ArrayList<>();
		JSONArray items = read(RECENTS);
		for (int i = 0; i < items.length(); i++) {
			String d = items.optJSONObject(i).optString("date");
			if (!dates.contains(d)) dates.add(d);
		}
		return dates;
	}

	/**
	 * Puts the opened record first in the recents, dated today.
	 */
	public void addRecent(Record rec) {
		JSONArray items = read(RECENTS), out = new JSONArray();
		try {
			out.put(new JSONObject().put("url", rec.url).put("catCode", rec.catCode).put("title", rec.title)
					.put("type", rec.type).put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		JSONObject old = find(items, rec);
		for (int i = 0; i < items.length(); i++) if (items.opt(i) != old) out.put(items.opt(i));
		UBActivity.createFile(ctx, RECENTS + ".json", out.toString());
	}
}
